/*
 * Shows a paged list of past invoice requests on the shared list screen. loadData asks the view
 * model for the first page, loadMore asks for later pages, and each page that arrives on
 * mHistoryList goes to setDatas. Rows come from InvoiceHistoryController, which may open the
 * detail screen for a result, and a RESULT_OK reloads from the first page.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceHistory
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceHistoryViewModel
import valvavik.cocc.cocc_cdids.widget.recyclerview.EmptyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController

class InvoiceHistoryActivity : BaseListActivity<InvoiceHistoryViewModel, InvoiceHistory>() {

    /**
     * Built on first access and reused after that; the controller shows it when a tapped row has
     * status 3, and its button listener has an empty body.
     */
    internal val mFailHintDialog: Dialog by lazy {
        createNormalDialog(
            0,
            R.string.invoice_status_fail_message,
            R.string.known_dialog,
            DialogInterface.OnClickListener { _, _ -> },
            0,
            null,
            true,
            true
        )
    }

    override fun providerViewModel() = InvoiceHistoryViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<EmptyRecyclerView>(R.id.rlv_content).setBackgroundResource(R.color.default_bg)
    }

    override fun loadData() {
        // Clears the current rows before the first page is requested; refresh and a RESULT_OK
        // return both come through here.
        mData.clear()
        mViewModel?.getInvoiceHistoryListFirst()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mHistoryList?.observe(this, Observer { setDatas(it) })
    }

    override fun refresh() =loadData()

    override fun loadMore(){
        mViewModel?.getInvoiceHistoryListMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the list as it is; requestCode is not checked, though the
        // controller starts the detail screen with code 0.
        if (resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    override fun setHomeAsUpEnabled() = true

    override fun providerTitle() = R.string.invoice_history

    /**
     * Inside run the receiver is the vs_empty view, so these lookups search within it, while
     * getString and onBackPressed belong to the activity; the button closes this screen.
     */
    override fun providerEmptyView(): View = findViewById<View>(R.id.vs_empty).run {
        findViewById<TextView>(R.id.view_empty).text = getString(R.string.invoice_empty_history)
        findViewById<Button>(R.id.empty_button).visibility = View.VISIBLE
        findViewById<Button>(R.id.empty_button).text = getString(R.string.invoice_empty_back)
        findViewById<Button>(R.id.empty_button).setOnClickListener { onBackPressed() }
        this
    }

    override fun providerDividerColor() = R.color.default_bg

    override fun providerDividerHeight() = R.dimen.divider_height

    override fun providerController(): TypedEpoxyController<List<InvoiceHistory>> = InvoiceHistoryController(this)
}
