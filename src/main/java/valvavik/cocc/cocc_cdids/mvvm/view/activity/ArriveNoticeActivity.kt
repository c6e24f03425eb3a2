/*
 * Shows a route's arrival-notice plan as a vertical list of start, transfer and end rows, and lets
 * the user start or cancel the notice. At widget setup the activity asks the view model for the
 * stored notice. Its observer then offers to replace that notice with the plan passed as JSON in
 * the intent, renders the plan, or renders the stored notice. showPlanInfo rebuilds the list on
 * every call, coloring rows by line and, once a start time exists, deriving each arrival time from
 * segment minutes. mPlanInfo and isRebuild carry state between the dialog, the two observers and
 * the click handlers.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ArriveNoticeInfo
import valvavik.cocc.cocc_cdids.data.ExchangeInfo
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ArriveNoticeViewModel
import com.devs.vectorchildfinder.VectorChildFinder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_arrive_notice.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Intent extra key whose value is parsed as a JSON array of ExchangeInfo.
 */
const val PLAN_INFO_DATA = "data"

class ArriveNoticeActivity : BaseActivity<ArriveNoticeViewModel>() {

    /**
     * Plan JSON from the intent; set to null once it is used or declined, so later notice updates
     * render the stored notice instead.
     */
    private var mPlanInfo: String? = null

    // Set while the existing notice is cancelled to make room for the new plan
    private var isRebuild: Boolean = false

    /**
     * Lazy, so one dialog instance is built on first show and reused; it is not cancelable by back
     * press or outside touch.
     */
    private val mExistDialog: AlertDialog by lazy {
        createNormalDialog(this, R.string.arrive_notice_exist_title, 0, R.string.arrive_notice_exist_ok, DialogInterface.OnClickListener { dialog, _ ->
            isRebuild = true
            // The stored notice is cancelled before the new plan is parsed; a parse failure then
            // shows the empty state instead of a plan.
            mViewModel?.cancelArriveNotice()
            try {
                val type = object : TypeToken<ArrayList<ExchangeInfo>>() {}.type
                val plans: ArrayList<ExchangeInfo> = Gson().fromJson<ArrayList<ExchangeInfo>>(mPlanInfo, type)
                showPlanInfo(ArriveNoticeInfo(0, plans))
            } catch (e: Exception) {
                showPlanInfo(null)
                logE("planInfo error $e")
            }
            mPlanInfo = null
            dialog.dismiss()
        }, R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
            mPlanInfo = null
            dialog.dismiss()
        }, false, false)
    }

    override fun providerToolbar(): Toolbar = top_toolbar

    override fun providerViewModel() = ArriveNoticeViewModel::class.java

    override fun providerTitle() = R.string.arrive_notice

    override fun setHomeAsUpEnabled() = true

    override fun getBundleData() {
        // May be null when the screen is opened without a plan, in which case only the stored
        // notice is shown.
        mPlanInfo = intent.getStringExtra(PLAN_INFO_DATA)
    }

    override fun providerLayoutId(): Int = R.layout.activity_arrive_notice

    override fun initWidget() {
        // The result arrives through mArriveNoticeInfo, observed in subscribeUi.
        mViewModel?.getArriveNotice()
        // Both views get the listener, but only the cancel text has a branch, so taps on the empty
        // view do nothing.
        setOnClickListener(arrayOf(view_arrive_notice_empty, tv_arrive_notice_cancel), View.OnClickListener {
            when (it) {
                tv_arrive_notice_cancel -> mViewModel?.cancelArriveNotice()
            }
        })
    }

    override fun subscribeUi() {
        super.subscribeUi()
        if (mViewModel != null) {
            mViewModel!!.mArriveNoticeInfo.observe(this, Observer {
                // With both a new plan and a stored notice, the dialog opens and the else branch
                // below still renders the stored notice behind it.
                if (!mPlanInfo.isNullOrEmpty() && !it.list.isNullOrEmpty()) {
                    mExistDialog.show()
                }
                // The parsed plan is wrapped with id 0, which showPlanInfo compares with the first
                // step's id to decide whether to offer the start button.
                if (!mPlanInfo.isNullOrEmpty() && it.list.isNullOrEmpty()) {
                    try {
                        val type = object : TypeToken<ArrayList<ExchangeInfo>>() {}.type
                        val plans: ArrayList<ExchangeInfo> = Gson().fromJson<ArrayList<ExchangeInfo>>(mPlanInfo, type)
                        showPlanInfo(ArriveNoticeInfo(0, plans))
                    } catch (e: Exception) {
                        showPlanInfo(null)
                        logE("planInfo error $e")
                    }
                } else {
                    // Mutates the observed object: a stored id of 5 with a first-step id of 5
                    // becomes 6, so the start button stays hidden and, once started, the start
                    // hint shows because 6 - 1 == 5.
                    it.id = it.id + 1
                    showPlanInfo(it)
                }
            })
            // Only a successful cancel from the cancel text shows a toast and closes; a cancel
            // triggered by the dialog just clears isRebuild, whatever its result.
            mViewModel!!.mCancel.observe(this, Observer { isSuccess ->
                if (!isRebuild) {
                    if (isSuccess) {
                        showMToast(R.string.cancel_success)
                        finish()
                    }
                }
                if (isRebuild) {
                    isRebuild = false
                }
            })
        }
    }

    /**
     * A null or empty list shows the empty state and returns without clearing any rows already
     * shown.
     */
    private fun showPlanInfo(info: ArriveNoticeInfo?) {
        if (info == null || info.list.isNullOrEmpty()) {
            view_arrive_notice_empty.visibility = View.VISIBLE
            tv_arrive_notice_empty.visibility = View.VISIBLE
            return
        }
        if (!tv_arrive_notice_cancel.isShown) {
            tv_arrive_notice_cancel.visibility = View.VISIBLE
        }
        // Clearing first keeps repeated emissions from stacking rows.
        if (ll_arrive_notice.childCount > 0) {
            ll_arrive_notice.removeAllViews()
        }
        val startInfo = info.list[0]
        // currentTime is in seconds (multiplied by 1000 for formatting); a positive value means
        // the trip has started, and mTime accumulates arrival times from it.
        var mTime = startInfo.currentTime
        val hasStarted = mTime > 0
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

        val mStartLayout = layoutInflater.inflate(R.layout.item_arrive_notice_start, null)
        mStartLayout.findViewById<TextView>(R.id.tv_notice_start_title).text = startInfo.startStationName
        val startColor = getLineColor(startInfo.lineNo)
        val startBg = VectorChildFinder(this, R.drawable.svg_map_route_header17, mStartLayout.findViewById<ImageView>(R.id.iv_notice_start))
        startBg.findPathByName("bg").setFillColor(startColor)
        (mStartLayout.findViewById<View>(R.id.view_notice_start).background.mutate() as GradientDrawable).setColor(startColor)
        val start = mStartLayout.findViewById<View>(R.id.tv_notice_start)
        val startTime = mStartLayout.findViewById<TextView>(R.id.tv_notice_start_time)
        val startTimeHint = mStartLayout.findViewById<View>(R.id.tv_notice_start_time_hint)
        // The start button is offered only before the trip starts and when the wrapper id matches
        // the first step's id.
        val isShowStartPoint = !hasStarted && info.id == startInfo.id
        start.visibility = if (isShowStartPoint) View.VISIBLE else View.GONE
        startTime.visibility = if (hasStarted) View.VISIBLE else View.GONE
        startTimeHint.visibility = if (hasStarted) View.VISIBLE else View.GONE
        if (hasStarted) {
            startTime.text = sdf.format(mTime * 1000)
            mStartLayout.findViewById<View>(R.id.tv_notice_start_hint).visibility = if (info.id - 1 == startInfo.id) View.VISIBLE else View.INVISIBLE
        } else if (isShowStartPoint) {
            // Sends the whole wrapper as JSON and drops the intent plan, so the next notice update
            // renders what the view model stores.
            start.setOnClickListener {
                try {
                    mViewModel?.startArriveNotice(Gson().toJson(info))
                    mPlanInfo = null
                } catch (e: Exception) {
                    logE("start arrive notice exception, $e")
                }
            }
        }
        // The cancel text is hidden while the start button is offered, since there is nothing to
        // cancel yet.
        tv_arrive_notice_cancel.visibility = if (isShowStartPoint) View.GONE else View.VISIBLE
        ll_arrive_notice.addView(mStartLayout)

        // middleSize is the last index; a one-step list gives 0, so no transfer rows are built and
        // that step is both start and end.
        val middleSize = info.list.size - 1
        if (middleSize > 0) {
            info.list.forEachIndexed { index, exchangeInfo ->
                if (index != 0) {
                    val exchangeView = layoutInflater.inflate(R.layout.item_arrive_notice_exchange, null)
                    exchangeView.findViewById<TextView>(R.id.tv_notice_exchange_title).text = exchangeInfo.startStationName
                    val upColor = getLineColor(info.list[index - 1].lineNo)
                    (exchangeView.findViewById<View>(R.id.view_notice_exchange_up).background.mutate() as GradientDrawable).setColor(upColor)
                    val color = getLineColor(exchangeInfo.lineNo)
                    (exchangeView.findViewById<View>(R.id.view_notice_exchange_down).background.mutate() as GradientDrawable).setColor(color)
                    val exchangeTime = exchangeView.findViewById<TextView>(R.id.tv_notice_exchange_time)
                    val exchangeTimeHint = exchangeView.findViewById<View>(R.id.tv_notice_exchange_time_hint)
                    exchangeTime.visibility = if (hasStarted) View.VISIBLE else View.GONE
                    exchangeTimeHint.visibility = if (hasStarted) View.VISIBLE else View.GONE
                    // Each transfer time is the previous time plus the previous step's minutes
                    // times 60; it is computed even before start but stays hidden.
                    mTime += info.list[index - 1].time * 60
                    exchangeTime.text = sdf.format(mTime * 1000)
                    // Inserting at index keeps transfer rows after the start row at position 0 and
                    // in list order.
                    ll_arrive_notice.addView(exchangeView, index)
                }
            }
        }

        // The end row takes the last step's end station and line color.
        val end = info.list[middleSize]
        val endView = layoutInflater.inflate(R.layout.item_arrive_notice_end, null)
        endView.findViewById<TextView>(R.id.tv_notice_end_title).text = end.endStationName
        val endColor = getLineColor(end.lineNo)
        val endBg = VectorChildFinder(this, R.drawable.svg_map_route_footer, endView.findViewById<ImageView>(R.id.iv_notice_end))
        endBg.findPathByName("bg").setFillColor(endColor)
        if (hasStarted) {
            endView.findViewById<View>(R.id.tv_notice_end_time_hint).visibility = View.VISIBLE
            val lastTime = endView.findViewById<TextView>(R.id.tv_notice_end_time)
            lastTime.visibility = View.VISIBLE
            // E.g. steps of 10 and 15 minutes from currentTime T show the transfer at T+600 s and
            // the end at T+1500 s.
            mTime += end.time * 60
            lastTime.text = sdf.format(mTime * 1000)
        }
        ll_arrive_notice.addView(endView)
    }
}
