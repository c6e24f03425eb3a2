/*
 * Shows one invoice broken down by company, in an issued group and a failed group. getBundleData
 * reads the invoice id, user id, itinerary PDF link and total amount from the launching intent.
 * initWidget passes that id to the view model, and subscribeUi rebuilds both groups from each
 * company list the view model emits. createItem inflates each row. An issued row's button opens
 * its PDF through ACTION_VIEW, a failed row's button starts InvoiceJourneyActivity, and the
 * toolbar's right button opens the itinerary PDF from the intent.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.getSpannableColorString
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceDetailCompanyViewModel
import kotlinx.android.synthetic.main.activity_invoice_detail_company.*
import kotlinx.android.synthetic.main.item_invoice_detail_company.view.*

class InvoiceDetailCompanyActivity : BaseActivity<InvoiceDetailCompanyViewModel>() {

    private var mInvoiceId: Int? = null
    private var mUserId: String? = null
    internal var mTripListPdf: String? = null

    override fun providerLayoutId() = R.layout.activity_invoice_detail_company

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerTitle() = R.string.invoice_detail

    override fun setHomeAsUpEnabled() = true

    override fun providerViewModel(): Class<InvoiceDetailCompanyViewModel> = InvoiceDetailCompanyViewModel::class.java

    override fun getBundleData() {
        // A missing "id" extra becomes -1 rather than null, so the view model always gets a
        // non-null id.
        mInvoiceId = intent.getIntExtra("id", -1)
        mUserId = intent.getStringExtra("userId")
        mTripListPdf = intent.getStringExtra("tripListPdf")
        val amount = intent.getFloatExtra("amount", 0f)
        // The amount extra is divided by 100 before formatting, so an extra of 1250 is shown
        // through rmb_format as 12.5.
        tv_invoice_company_total.text = getString(R.string.rmb_format, amount / 100)
    }

    override fun initWidget() {
        window.statusBarColor = Color.WHITE
        // This reads mInvoiceId, so it depends on getBundleData having run first.
        mViewModel?.getInvoiceCompany(mInvoiceId)
        top_toolbar.setNavigationIcon(R.drawable.svg_ic_chevron_left)
        top_toolbar.setBackgroundResource(R.color.white)
        top_title.setTextColor(getMColor(R.color.text383A3D))
        right_button.apply {
            setTextColor(getMColor(R.color.text383A3D))
            text = getString(R.string.invoice_detail_downloadItinerary)
            setOnClickListener(mDownItineraryClickListener)
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Each emission clears the containers' rows (below their headers) before adding new ones,
        // so a second emission replaces the previous rows.
        mViewModel?.mCompanyList?.observe(this, Observer { companies ->
            ll_invoice_company_container_success.run { removeViews(1, childCount - 1) }
            // Child 0 of each container is kept and only the rows after it are removed.
            ll_invoice_company_container_failure.run { removeViews(1, childCount - 1) }
            var invoiceSuccessCount = 0
            var invoiceFailureCount = 0
            var failureAmount = 0.0f
            companies?.forEach {
                // Only status 0 counts as issued. Every other value goes to the failure group and
                // adds its amount to failureAmount.
                if (it.status == 0) {
                    invoiceSuccessCount++
                    ll_invoice_company_container_success.addView(createItem(true, it))
                } else {
                    invoiceFailureCount++
                    ll_invoice_company_container_failure.addView(createItem(false, it))
                    failureAmount += it.amount
                }
            }
            if (invoiceSuccessCount > 0) {
                ll_invoice_company_container_success.visibility = View.VISIBLE
                val successText = getString(R.string.invoice_detail_company_success, invoiceSuccessCount)
                // The colored span starts at index 4 and ends one character before the end of the
                // formatted text.
                tv_invoice_company_success.text = getSpannableColorString(successText, getMColor(R.color.blue), 4, successText.length - 1)
            }
            if (invoiceFailureCount > 0) {
                ll_invoice_company_container_failure.visibility = View.VISIBLE
                val failureText = getString(R.string.invoice_detail_company_failure, invoiceFailureCount)
                tv_invoice_company_failure.text = getSpannableColorString(failureText, getMColor(R.color.blue), 4, failureText.length - 1)
                group_invoice_company.visibility = View.VISIBLE
                // The failed total uses the same divide-by-100 scaling. For example, failed rows
                // of 300 and 450 sum to 750, which is shown as 7.5.
                tv_invoice_company_fail.text = getString(R.string.invoice_detail_company_fail_hint, failureAmount / 100)
            }
        })
    }

    private fun createItem(isSuccess: Boolean, company: InvoiceCompany): View {
        // With a null root, the item's own root layout attributes are not applied, and addView
        // later gives the row default layout params.
        val itemView = layoutInflater.inflate(R.layout.item_invoice_detail_company, null)
        if (isSuccess) {
            itemView.tv_invoice_company_content_index.visibility = View.VISIBLE
            itemView.tv_invoice_company_content.visibility = View.VISIBLE
            itemView.tv_invoice_company_content.text = company.content
            itemView.tv_invoice_company_download.text = getString(R.string.invoice_detail_download)
            itemView.tv_invoice_company_download.setTextColor(getMColor(R.color.blue))
            // The PDF URL travels in the button's tag, so one shared listener can serve every
            // issued row.
            itemView.tv_invoice_company_download.tag = company.pdfUrl
            itemView.tv_invoice_company_download.setOnClickListener(mSuccessClickListener)
        } else {
            itemView.tv_invoice_company_content_index.visibility = View.GONE
            itemView.tv_invoice_company_content.visibility = View.GONE
            itemView.tv_invoice_company_download.text = getString(R.string.invoice_reopen)
            itemView.tv_invoice_company_download.setTextColor(getMColor(R.color.red))
            // Failed rows set no tag, and their content lines are hidden.
            itemView.tv_invoice_company_download.setOnClickListener(mFailureClickListener)
        }
        itemView.tv_invoice_company.text = company.metroCompany
        itemView.tv_invoice_company_amount.text = getString(R.string.money_fee, company.amount / 100)
        return itemView
    }

    // The listener is created lazily on first use and is shared by all issued rows.
    private val mSuccessClickListener by lazy {
        View.OnClickListener { view ->
            val url = view?.tag as? String
            if (!url.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    private val mFailureClickListener by lazy {
        View.OnClickListener {
            // The listener carries no row data, so every failed row opens the same screen
            // whichever company it belongs to.
            startActivity(this@InvoiceDetailCompanyActivity, InvoiceJourneyActivity::class.java)
        }
    }
    private val mDownItineraryClickListener by lazy {
        View.OnClickListener {
            // The link is read at click time. If the intent had no "tripListPdf" extra, the button
            // does nothing.
            val url = mTripListPdf
            if (!url.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

}
