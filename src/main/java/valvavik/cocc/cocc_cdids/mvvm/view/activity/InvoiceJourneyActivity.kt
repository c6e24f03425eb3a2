/*
 * Lets the user pick trips to invoice from a paged list, keeps a running count and fee total of
 * the picked items, and sends their trade numbers to InvoiceInfoActivity. Selection is stored in
 * each item's isSelected flag. mCount and mAmount are updated wherever a flag changes: a row tap,
 * select all, deselect all and the mAll result. Pages arrive on mList, a full load for select all
 * arrives on mAll, and failures arrive on netWorkError; the empty and error states use this
 * activity's own ViewStubs. A post on invoice_relative finishes the screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.data.InvoiceJourney
import valvavik.cocc.cocc_cdids.epoxymodel.InvoiceJourneyPickModel_
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.getSpannableColorString
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceJourneyViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.widget.recyclerview.EmptyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InvoiceJourneyActivity : BaseListActivity<InvoiceJourneyViewModel, InvoiceJourney>() {

    /**
     * Taken from the latest list or all-items result and passed to InvoiceInfoActivity, or an
     * empty string while still null.
     */
    private var mUserId: String? = null

    /**
     * Sum of totalFee over the selected items; updateAmount shows it divided by 100.
     */
    private var mAmount: Float = 0f

    private var mCount: Int = 0

    /**
     * Item total reported by the server, or -1 when it reports 0, so an empty list with mCount 0
     * does not show select all as on; a value equal to mData.size means every item is loaded.
     */
    private var mTotalCount = -1

    private var mEmptyView: View? = null

    /**
     * Built on first access from OpConfig.mInvoiceRangeMsg, with R.string.invoice_range passed as
     * the default, and shown when the hint text is tapped.
     */
    private val mInvoiceRangeDialog by lazy {
        AlertDialog.Builder(this)
            .setMessage(OpConfig.mInvoiceRangeMsg.getValueWithDefault(R.string.invoice_range))
            .setPositiveButton(R.string.known_dialog) { dialog, _ ->
                dialog.dismiss()
            }.setCancelable(true)
            .create()
    }

    private var mErrorNetworkView: View? = null

    override fun providerLayoutId(): Int {
        return R.layout.activity_invoice_journey
    }

    override fun providerTitle(): Int {
        return R.string.invoice_pick_journey
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<InvoiceJourneyViewModel> {
        return InvoiceJourneyViewModel::class.java
    }

    override fun providerController(): TypedEpoxyController<List<InvoiceJourney>> {
        return object : TypedEpoxyController<List<InvoiceJourney>>() {
            override fun buildModels(data: List<InvoiceJourney>?) {
                data?.forEachIndexed { index, item ->
                    InvoiceJourneyPickModel_()
                        .id(index)
                        .detail(item)
                        .mIsChecked(item.isSelected)
                        .listener { _, _, _, _ ->
                            item.isSelected = !item.isSelected
                            // Count and total move by the toggled item only; selecting items with
                            // totalFee 300 and 450 gives mCount 2 and mAmount 750, and deselecting
                            // the first leaves 1 and 450.
                            if (item.isSelected) {
                                mCount++
                                mAmount += item.totalFee
                            } else {
                                mCount--
                                mAmount -= item.totalFee
                            }
                            // Passing the same list back rebuilds the models so mIsChecked follows
                            // the new flag; updateAmount then refreshes the footer and the
                            // select-all state.
                            setData(data)
                            updateAmount()
                        }
                        .addTo(this)
                }
            }
        }
    }

    /**
     * No decoration is used, and the empty and network-error views are left null; subscribeUi
     * inflates this activity's own stubs for those states.
     */
    override fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun providerNetworkErrorView() = null

    override fun providerEmptyView() = null

    override fun setCanRefresh(): Boolean {
        return false
    }

    override fun initWidget() {
        super.initWidget()
        window.statusBarColor = Color.WHITE
        findViewById<EmptyRecyclerView>(R.id.rlv_content).setBackgroundResource(R.color.default_bg)
        findViewById<Toolbar>(R.id.top_toolbar).setNavigationIcon(R.drawable.svg_ic_chevron_left)
        findViewById<Toolbar>(R.id.top_toolbar).setBackgroundResource(R.color.white)
        findViewById<TextView>(R.id.top_title).setTextColor(getMColor(R.color.text383A3D))
        findViewById<TextView>(R.id.right_button).setTextColor(getMColor(R.color.text383A3D))
        findViewById<TextView>(R.id.right_button).text = getString(R.string.invoice_history)
        val hint = getString(R.string.invoice_journey_hint)
        val hintLength = hint.length
        // the last 8 characters of the hint are highlighted
        findViewById<TextView>(R.id.tv_invoice_journey_hint).text = getSpannableColorString(
            hint,
            getMColor(R.color.blue0091DB),
            hintLength - 8,
            hintLength
        )
        // Fills the footer with zero amount and count before any data arrives.
        updateAmount()

        // One listener serves every registered view; each branch compares v with a view looked up
        // again, so matching is by view identity.
        val click = View.OnClickListener { v: View? ->
            when (v) {
                findViewById<TextView>(R.id.right_button) -> {
                    startActivity(InvoiceHistoryActivity::class.java)
                    MobUtil.sendEvent("UMengEventTrips_tripInvoice_history")
                }
                findViewById<TextView>(R.id.tv_invoice_journey_all) -> {
                    // Disabled only while this synchronous handler runs; it is enabled again at
                    // the end even if a getInvoiceJourneyAll request is still pending.
                    findViewById<TextView>(R.id.tv_invoice_journey_all).isEnabled = false
                    if (findViewById<TextView>(R.id.tv_invoice_journey_all).isSelected) { //不全选
                        mData.forEach { it.isSelected = false }
                        mController?.setData(mData)
                        mCount = 0
                        mAmount = 0f
                        updateAmount()
                        findViewById<TextView>(R.id.tv_invoice_journey_all).isSelected = false
                    } else { //全选
                        // When every item is already loaded, only unselected items are added, so
                        // earlier picks are not counted twice; otherwise all items are requested
                        // and the mAll observer does the selecting.
                        if (mTotalCount == mData.size) { //已拉取过全部数据
                            mData.forEach {
                                if (!it.isSelected) {
                                    it.isSelected = true
                                    mCount++
                                    mAmount += it.totalFee
                                }
                            }
                            mController?.setData(mData)
                            updateAmount()
                            findViewById<TextView>(R.id.tv_invoice_journey_all).isSelected = true
                        } else {
                            mViewModel?.getInvoiceJourneyAll()
                        }
                    }
                    findViewById<TextView>(R.id.tv_invoice_journey_all).isEnabled = true
                }
                findViewById<TextView>(R.id.tv_invoice_journey_hint) -> {
                    mInvoiceRangeDialog.show()
                }
                findViewById<TextView>(R.id.tv_invoice_journey_confirm) -> {
                    if (mAmount <= 0.0f) {
                        showMToast(R.string.error_invoice_journey)
                    } else {
                        // first stays false until the first trade number is written, so commas go
                        // only between entries; selected tradeNos A, B and C give A,B,C.
                        val trideNos = StringBuilder()
                        var first = false
                        mData.forEach {
                            if (it.isSelected) {
                                if (first) {
                                    trideNos.append(",")
                                }
                                first = true
                                trideNos.append(it.tradeNo)
                            }
                        }
                        startActivityWithBundle(InvoiceInfoActivity::class.java, Bundle().apply {
                            putString("tradeNos", trideNos.toString())
                            putString("userId", mUserId ?: "")
                            putInt("count", mCount)
                            putFloat("amount", mAmount)
                        })
                    }
                }
            }
        }


        setOnClickListener(
            findViewById<View>(R.id.right_button),
            findViewById<View>(R.id.tv_invoice_journey_all),
            findViewById<View>(R.id.tv_invoice_journey_hint),
            findViewById<View>(R.id.tv_invoice_journey_confirm),
            findViewById<View>(R.id.view_invoice_journey_error),
            listener = click
        )
    }

    /**
     * Selection counters and footer are reset because the cleared mData no longer holds any
     * selected item.
     */
    override fun loadData() {
        mData.clear()
        mCount = 0
        mAmount = 0f
        updateAmount()
        mViewModel?.getInvoiceJourneyListFirst()
    }

    override fun loadMore() {
        mViewModel?.getInvoiceJourneyListMore()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { vm ->
            vm.mList
                .observe(this) { data ->
                    if (data.total == 0) {
                        mTotalCount = -1
                    } else {
                        mTotalCount = data.total
                    }
                    mUserId = data.userId
                    setDatas(data.list)
                    // A ViewStub can be inflated only once, so the empty view is inflated on the
                    // first empty result and only shown on later ones, together with the error
                    // overlay.
                    if (mData.isEmpty()) {
                        if (mEmptyView == null) {
                            mEmptyView = findViewById<ViewStub>(R.id.vs_invoice_journey_empty)
                                .inflate().apply {
                                    findViewById<TextView>(R.id.tv_invoice_empty_hint)
                                        .setText(R.string.invoice_empty_notice)
                                    findViewById<View>(R.id.mtv_ticket_buy).apply {
                                        visibility = View.VISIBLE
                                        setOnClickListener {
                                            MainArgs(2)
                                                .launch(this@InvoiceJourneyActivity)
                                        }
                                    }
                                }
                        }
                        findViewById<View>(R.id.view_invoice_journey_error).visibility = View.VISIBLE
                        mEmptyView?.visibility = View.VISIBLE
                    }
                }

            // Replaces the rows with the full list, every item selected, and recomputes mCount and
            // mAmount from zero; load-more is then ended because nothing remains to fetch.
            vm.mAll.observe(this) { data ->
                if (data.total == 0) {
                    mTotalCount = -1
                } else {
                    mTotalCount = data.total
                }
                mUserId = data.userId
                mData.clear()
                mCount = 0
                mAmount = 0f
                data.list?.forEach {
                    it.isSelected = true
                    mCount++
                    mAmount += it.totalFee
                }
                setDatas(data.list)
                updateAmount()
                findViewById<TextView>(R.id.tv_invoice_journey_all).isSelected = true
                findViewById<SmartRefreshLayout>(R.id.srl_activity_list).finishLoadMoreWithNoMoreData()
            }

            // The error stub is inflated once; its retry button reloads and hides both the error
            // view and the overlay.
            vm.netWorkError.observe(this) {
                if (mErrorNetworkView == null) {
                    mErrorNetworkView = findViewById<ViewStub>(R.id.vs_invoice_journey_network)
                        .inflate()
                        .apply {
                            findViewById<View>(R.id.btn_error_retry).setOnClickListener {
                                loadData()
                                mErrorNetworkView?.visibility = View.GONE
                                // Qualified with the activity because inside apply the receiver is
                                // the inflated view, whose findViewById searches only within it.
                                this@InvoiceJourneyActivity.findViewById<View>(R.id.view_invoice_journey_error).visibility =
                                    View.GONE
                            }
                        }
                }
                findViewById<View>(R.id.view_invoice_journey_error).visibility = View.VISIBLE
                mErrorNetworkView?.visibility = View.VISIBLE
            }
        }
        // Same key as INVOICE_RELATIVE, which InvoiceSuccessActivity posts when it is left, so
        // this screen finishes with it.
        LiveEventBus.get<Any>("invoice_relative").observe(this) {
            finish()
        }
    }

    private fun updateAmount() {
        findViewById<TextView>(R.id.tv_invoice_journey_amount).text =
            getStringAny(R.string.rmb_double, (mAmount / 100))
        findViewById<TextView>(R.id.tv_invoice_journey_count).text =
            getStringAny(R.string.invoice_journey_count, mCount)
        // Select all shows as on exactly when the selected count equals the reported total; with
        // mTotalCount at -1 it never matches.
        findViewById<TextView>(R.id.tv_invoice_journey_all).isSelected = mCount == mTotalCount
    }

    /**
     * Stores the new intent for later getIntent calls and reloads only if the empty view was never
     * inflated.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (mEmptyView == null) loadData()
    }

}

/**
 * Key of the LiveEventBus event observed in InvoiceJourneyActivity and posted by
 * InvoiceSuccessActivity.
 */
const val INVOICE_RELATIVE = "invoice_relative"
