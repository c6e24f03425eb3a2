/*
 * Builds the ticket list rows as one MyTicketItemModel_ per ticket. A tap on a row opens
 * MyTicketDetailsActivity with the ticket under the keys that activity reads. The switch control
 * asks the activity's view model to make a ticket the one in use.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle

import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.epoxymodel.MyTicketItemModel_
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle

import com.airbnb.epoxy.TypedEpoxyController

class MyTicketsController(
    private val activity: MyTicketsActivity
) : TypedEpoxyController<List<MyTicket>>() {
    override fun buildModels(data: List<MyTicket>?) {
        // Null data builds no rows; ids come from list positions, not from the tickets.
        data?.forEachIndexed { index, ticket ->
            MyTicketItemModel_()
                .id(index)
                .mTicket(ticket)
                .hasHistory(false)
                .mListener { _, _, _, _ ->
                    val bundle = Bundle()
                    bundle.putSerializable("ticket", ticket)
                    // No "isExpired" is written, so the details screen treats the ticket as
                    // unexpired.
                    bundle.putBoolean("isHistory", false)
                    activity.startActivityWithBundle(MyTicketDetailsActivity::class.java, bundle)
                }
                .mSwitchListener { _, _, _, _ ->
                    if (!ticket.isDefault) {
                        // Skipped for the default ticket, so switching to it again sends no
                        // request.
                        activity.mViewModel?.switchUsingTicket(ticket.outTradeNo)
                    }
                }
                .addTo(this)
        }
    }
}
