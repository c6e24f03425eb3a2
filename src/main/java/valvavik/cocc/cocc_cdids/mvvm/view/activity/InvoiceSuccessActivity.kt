/*
 * Final screen of an invoice request, with ways to return to the main screen or to invoice
 * history. Leaving by the history button, the toolbar's navigation icon or the back key posts true
 * on INVOICE_RELATIVE, which InvoiceJourneyActivity observes to finish itself, and then finishes
 * this screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

class InvoiceSuccessActivity : BaseActivity<BaseViewModel>() {

    override fun providerTitle() = R.string.invoice_info

    override fun providerLayoutId(): Int = R.layout.activity_invoice_success

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun initWidget() {
        window.statusBarColor = Color.WHITE
        setOnClickListener(
            findViewById<TextView>(R.id.tv_invoice_success_back),
            findViewById<TextView>(R.id.tv_invoice_success_history)
        ) {
            when (it) {
                findViewById<TextView>(R.id.tv_invoice_success_back) -> {
                    // Launches the main screen without finishing this one or posting
                    // INVOICE_RELATIVE.
                    MainArgs(2).launch(this)
                }
                findViewById<TextView>(R.id.tv_invoice_success_history) -> {
                    startActivity(InvoiceHistoryActivity::class.java)
                    finishRelativeActivity()
                }
            }
        }
        providerToolbar()?.setNavigationOnClickListener {
            finishRelativeActivity()
        }
    }

    private fun finishRelativeActivity() {
        LiveEventBus.get<Boolean>(INVOICE_RELATIVE).post(true)
        finish()
    }

    /**
     * Fully replaces the default back handling, so back also signals InvoiceJourneyActivity to
     * finish.
     */
    override fun onBackPressed() {
        finishRelativeActivity()
    }
}
