/*
 * Shows one invoice record picked by the "id" and "status" intent extras, in one of two stub
 * layouts. getBundleData reads the extras, sets isInvalid and inflates the matching stub.
 * initWidget then asks InvoiceDetailViewModel for either the detail or the company list, and the
 * observers in subscribeUi fill the views when the LiveData emits. The detail observer also stores
 * the user id, amount, PDF link and limit count that the click handlers and the confirm dialog
 * read later. getBundleData has to run before initWidget, because initWidget and providerTitle
 * read isInvalid and look up views that exist only once a stub has been inflated.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.data.InvoiceDetail
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceDetailViewModel

/*
 * 发票列表详情
 * */
class InvoiceDetailActivity : BaseActivity<InvoiceDetailViewModel>(), View.OnClickListener {
    /**
     * Holds -1 when the "id" extra is absent; the click handlers turn a null into -1 as well.
     */
    var mInvoiceId: Int? = null
    private var mAmount: Float = 0f
    /**
     * -1 means no detail has arrived yet. redFlushLimit replaces it, and the right button checks
     * it for -1, 0 or any other value.
     */
    private var mInvalidCount: Int = -1
    private var mTripListPdf: String? = null
    private var mUserId: String? = null
    private var isInvalid: Boolean = false
    /**
     * Built lazily on its first show, so the message holds mInvalidCount as it was then; later
     * detail emissions do not change the text.
     */
    private val mInvalidCountDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.invoice_invalid_dialog_msg, mInvalidCount))
            .setPositiveButton(
                R.string.ensure,
                object : DialogInterface.OnClickListener {
                    override fun onClick(mDialog: DialogInterface, which: Int) {
                        mDialog.dismiss()
                        // The outcome comes back through the mInvalidResult observer in
                        // subscribeUi.
                        mViewModel?.applyForTicketInvalid(mInvoiceId)
                    }
                }
            )
            .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                override fun onClick(mDialog: DialogInterface, which: Int) {
                    mDialog.dismiss()
                }
            })
            .create()
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerTitle(): Int {
        // Reads isInvalid, so the result is only right once getBundleData has run.
        return if (isInvalid) R.string.invoice_detail else R.string.invoice_info
    }

    override fun providerViewModel(): Class<InvoiceDetailViewModel>? {
        return InvoiceDetailViewModel::class.java
    }

    /**
     * Both extras must differ from -1, or the screen shows a toast and closes. For example, status
     * 1 inflates the invalid stub, while status 0 inflates the detail stub.
     */
    override fun getBundleData() {
        mInvoiceId = intent.getIntExtra("id", -1)
        val status = intent.getIntExtra("status", -1)
        if (mInvoiceId != -1 && status != -1) {
            isInvalid = status == 1
            if (isInvalid) {
                findViewById<ViewStub>(R.id.vs_invoice_detail_invalid).inflate()
            } else {
                findViewById<ViewStub>(R.id.vs_invoice_detail).inflate()
                // With "type" 1, the title label changes, the tax number row and the fold toggle
                // are hidden, and the remark row is shown at once instead of behind the toggle.
                if (intent.getIntExtra("type", -1) == 1) {
                    findViewById<TextView>(R.id.tv_invoice_detail_title_index).text =
                        getString(R.string.invoice_ensure_title)
                    findViewById<TextView>(R.id.tv_invoice_detail_number_index).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.tv_invoice_detail_number).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_invoice_detail_more).visibility = View.GONE
                    findViewById<View>(R.id.tv_invoice_detail_more_bg).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_invoice_detail_remark_index).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_invoice_detail_remark).visibility =
                        View.VISIBLE
                }
            }
        } else {
            // The toast is shown before finish, so the reason stays on screen after the activity
            // closes.
            showMToast(R.string.error_invoice_id)
            finish()
        }
    }

    override fun initWidget() {
        window.statusBarColor = Color.WHITE
        findViewById<Toolbar>(R.id.top_toolbar).setNavigationIcon(R.drawable.svg_ic_chevron_left)
        findViewById<Toolbar>(R.id.top_toolbar).setBackgroundResource(R.color.white)
        findViewById<TextView>(R.id.top_title).setTextColor(getMColor(this, R.color.text383A3D))
        if (isInvalid) {
            // This branch only loads companies. No click listeners are attached here, because
            // those views belong to the other stub.
            mViewModel?.getInvoiceDetailCompany(mInvoiceId)
        } else {
            findViewById<TextView>(R.id.right_button).setTextColor(
                getMColor(this, R.color.text999999)
            )
            findViewById<TextView>(R.id.right_button).text =
                getString(R.string.invoice_detail_invalid)
            // The four views share one listener, which finds the clicked view by comparing it with
            // a fresh lookup of each id.
            setOnClickListener(
                findViewById(R.id.tv_invoice_detail_journey_count),
                findViewById(R.id.view_invoice_detail_invoice_count_bg),
                findViewById(R.id.tv_invoice_detail_more_bg),
                findViewById(R.id.right_button),
                listener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // View does not override equals, so each branch matches only the very view
                        // instance that was clicked.
                        when (v) {
                            findViewById<TextView>(R.id.tv_invoice_detail_journey_count) -> {
                                // The user id is empty until the detail observer has run at least
                                // once.
                                startActivityWithBundle(
                                    this@InvoiceDetailActivity,
                                    InvoiceDetailJourneyListActivity::class.java,
                                    Bundle().apply {
                                        putInt("id", mInvoiceId ?: -1)
                                        putString("userId", mUserId ?: "")
                                    }
                                )
                            }
                            // The amount and PDF link sent here are whatever the last detail
                            // emission stored, 0 and null before any emission.
                            findViewById<View>(R.id.view_invoice_detail_invoice_count_bg) -> {
                                startActivityWithBundle(
                                    this@InvoiceDetailActivity,
                                    InvoiceDetailCompanyActivity::class.java,
                                    Bundle().apply {
                                        putInt("id", mInvoiceId ?: -1)
                                        putString("userId", mUserId ?: "")
                                        putFloat("amount", mAmount)
                                        putString("tripListPdf", mTripListPdf)
                                    }
                                )
                            }
                            findViewById<View>(R.id.tv_invoice_detail_more_bg) -> {
                                // The address row's current visibility serves as the fold state,
                                // so no separate flag needs to stay in sync with the views.
                                if (findViewById<TextView>(R.id.tv_invoice_detail_address).isShown) {
                                    findViewById<Group>(R.id.group_invoice_detail).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.tv_invoice_detail_remark_index).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.tv_invoice_detail_remark).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.tv_invoice_detail_more).text =
                                        getString(R.string.invoice_unfold)
                                    findViewById<TextView>(R.id.tv_invoice_detail_more).setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.svg_invoice_detail_unfold,
                                        0
                                    )
                                } else {
                                    findViewById<Group>(R.id.group_invoice_detail).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_invoice_detail_remark_index).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_invoice_detail_remark).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_invoice_detail_more).text =
                                        getString(R.string.invoice_fold)
                                    findViewById<TextView>(R.id.tv_invoice_detail_more).setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.svg_invoice_detail_fold,
                                        0
                                    )
                                }
                            }
                            findViewById<TextView>(R.id.right_button) -> {
                                // -1 means the detail is not loaded, 0 means no uses are left, and
                                // any other count opens the confirm dialog.
                                when (mInvalidCount) {
                                    -1 -> {
                                        showMToast(R.string.error_invoice_detail)
                                    }
                                    0 -> {
                                        showMToast(R.string.error_invoice_count)
                                    }
                                    else -> {
                                        mInvalidCountDialog.show()
                                    }
                                }
                            }
                        }
                    }
                }
            )
            // Runs after the listeners are set, so the views exist before any data can arrive.
            mViewModel?.getInvoiceDetail(mInvoiceId)
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // The parameter named list holds a single InvoiceDetail object.
            mDetail.observe(this@InvoiceDetailActivity, Observer<InvoiceDetail> { list ->
                mUserId = list.userId
                mAmount = list.successInvoiceAmount
                mTripListPdf = list.tripListPdf
                findViewById<TextView>(R.id.tv_invoice_detail_title).text = list.title
                findViewById<TextView>(R.id.tv_invoice_detail_number).text = list.taxNo
                findViewById<TextView>(R.id.tv_invoice_detail_amount).text =
                    getString(R.string.rmb_double, (list.successInvoiceAmount / 100))
                findViewById<TextView>(R.id.tv_invoice_detail_time).text =
                    formatDate(list.createdAt, getYMDHMS())
                findViewById<TextView>(R.id.tv_invoice_detail_address).text = list.gfAddress
                findViewById<TextView>(R.id.tv_invoice_detail_telephone).text = list.gfPhone
                findViewById<TextView>(R.id.tv_invoice_detail_bank).text = list.gfBank
                findViewById<TextView>(R.id.tv_invoice_detail_account).text = list.gfAccount
                findViewById<TextView>(R.id.tv_invoice_detail_remark).text = list.remark
                // With invoiceCount 5 and successInvoiceCount 3, a fail count of 2 is shown. If
                // the result is zero or less, the fail rows are not touched, so a later emission
                // does not hide rows that an earlier one showed.
                val failCount = list.invoiceCount - list.successInvoiceCount
                if (failCount > 0) {
                    findViewById<TextView>(R.id.tv_invoice_detail_fail).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_invoice_detail_fail_index).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_invoice_detail_fail).text =
                        getString(R.string.invoice_fail_part, failCount)
                }
                findViewById<TextView>(R.id.tv_invoice_detail_journey_count).text =
                    getString(R.string.invoice_journey_number, list.tripOrderCount)
                findViewById<TextView>(R.id.tv_invoice_detail_invoice_count).text =
                    getString(R.string.invoice_detail_count, list.invoiceCount)
                // A non-empty trip-list PDF replaces the count text with the itinerary version,
                // which adds a fixed count of 1.
                if (!list.tripListPdf.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_invoice_detail_invoice_count).text =
                        getString(
                            R.string.invoice_detail_itinerary_count,
                            list.invoiceCount,
                            1
                        )
                }
                // An email, when present, takes priority over the mobile number for both the label
                // and the value.
                val isEmail = !list.email.isNullOrEmpty()
                findViewById<TextView>(R.id.tv_invoice_detail_method).text =
                    getString(if (isEmail) R.string.email else R.string.sms)
                findViewById<TextView>(R.id.tv_invoice_detail_phone_index).text =
                    getString(if (isEmail) R.string.email_address else R.string.invoice_detail_phone)
                findViewById<TextView>(R.id.tv_invoice_detail_phone).text =
                    if (isEmail) list.email else list.mobile
                // This is set last, so the right button only moves past its -1 toast after the
                // rest of the detail has been bound.
                mInvalidCount = list.redFlushLimit
            })
            mInvalidResult.observe(this@InvoiceDetailActivity, Observer {
                // The success message resource is stored before moving on to
                // InvoiceJourneyActivity.
                setToastResId(R.string.success_invoice_invalid)
                startActivity(this@InvoiceDetailActivity, InvoiceJourneyActivity::class.java)
            })
            // Each emission replaces the container's rows. A null list adds nothing.
            mCompanyList.observe(this@InvoiceDetailActivity, Observer { list ->
                findViewById<LinearLayout>(R.id.ll_invoice_detail_invalid_container).removeAllViews()
                // The container is cleared first, so repeated emissions do not stack duplicate
                // rows.
                list?.forEach { company ->
                    findViewById<LinearLayout>(R.id.ll_invoice_detail_invalid_container).addView(
                        createItem(company)
                    )
                }
            })
        }
    }

    /**
     * Inflating with a null parent means the item root's layout_ attributes are not applied, and
     * the view is returned unattached for the caller to add.
     */
    private fun createItem(company: InvoiceCompany): View {
        return layoutInflater.inflate(R.layout.item_invoice_detail_company, null).apply {
            findViewById<TextView>(R.id.tv_invoice_company_content).text =
                company.content
            findViewById<TextView>(R.id.tv_invoice_company).text = company.metroCompany
            findViewById<TextView>(R.id.tv_invoice_company_amount).text =
                getString(R.string.money_fee, company.amount / 100)
            findViewById<TextView>(R.id.tv_invoice_company_download).text =
                getString(R.string.invoice_detail_invalid_download)
            // the download link is carried in the tag and opened in onClick
            findViewById<TextView>(R.id.tv_invoice_company_download).tag = company.pdfUrl
            // Every download row shares the activity as its listener, and the URL comes from each
            // row's own tag.
            findViewById<TextView>(R.id.tv_invoice_company_download).setOnClickListener(this@InvoiceDetailActivity)
        }
    }

    override fun onClick(v: View?) {
        // The safe cast means a null tag or a non-String tag gives null, and nothing happens.
        val pdf = v?.tag as? String
        if (!pdf.isNullOrEmpty()) {
            // Hands the link to whatever app handles ACTION_VIEW for that URI.
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(pdf) })
        }
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_invoice_detail
    }

    /**
     * Turns on the toolbar's up navigation, which shows the chevron icon set in initWidget.
     */
    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }
}
