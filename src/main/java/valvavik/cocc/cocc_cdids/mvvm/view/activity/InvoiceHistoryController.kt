/*
 * Turns the invoice history list into Epoxy row models, one per item with its list index as the
 * id, and uses each item's status to decide what a tap on its row does.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import valvavik.cocc.cocc_cdids.data.InvoiceHistory
import valvavik.cocc.cocc_cdids.epoxymodel.InvoiceHistoryModel_
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundleForResult
import com.airbnb.epoxy.TypedEpoxyController

class InvoiceHistoryController(private val activity: InvoiceHistoryActivity): TypedEpoxyController<List<InvoiceHistory>>() {
    override fun buildModels(datas: List<InvoiceHistory>?) {
        datas?.forEachIndexed { index, history ->
            InvoiceHistoryModel_()
                .id(index)
                .history(history)
                .listener{_,_,_,_->
                    when (history.status) {
                        // Status 2 and 5 rows ignore taps and status 3 shows the activity's fail
                        // hint dialog; any other status opens InvoiceDetailActivity for a result
                        // with request code 0, passing id, status and type.
                        2 -> {}
                        3 -> activity.mFailHintDialog.show()
                        5 -> {}
                        else -> activity.startActivityWithBundleForResult(
                            InvoiceDetailActivity::class.java,
                            Bundle().apply {
                                putInt("id", history.id)
                                putInt("status", history.status)
                                putInt("type", history.type)
                            },
                            0)
                    }
                }
                .addTo(this)
        }
    }
}
