/*
 * Applies extras from a returning bundle to the main activity: a ticket type leads to the ticket
 * page, otherwise the page index is read from the intent's MainArgs; flags may request a volunteer
 * code or a payment sign callback.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

class ReturnIntentAction(private val bundle: Bundle, val activity: MainActivity, private val intent: Intent) : () -> Unit {
    override fun invoke() { try {
        // -1 stands for no ticket type, choosing the SetShowIndexAction branch.
        val ticketType = bundle.getInt("ticketType", -1)
        (ticketType != -1).thenNoResult(TicketPageAction(this, ticketType)).elseNoResult(SetShowIndexAction())
        if (bundle.getBoolean("nccc", false)) {
            activity.mViewModel?.getVolunteerCode(bundle.getString("baseUrl", ""), bundle.getBoolean("volunteer", false))
        }
        if (bundle.getBoolean("face", false)) {
            activity.getPaymentSignListenerFragment()?.aliPaySignSu()
        }
    } catch (e: Exception) {
        "go main exception, $e".logE()
    }
    }

    /**
     * Stores the index from the intent's MainArgs in the shared MainActivity.showIndex.
     */
    inner class SetShowIndexAction : () -> Unit {
        override fun invoke() {
            MainActivity.showIndex = MainArgs.deserializeFrom(intent).index
        }
    }
}
