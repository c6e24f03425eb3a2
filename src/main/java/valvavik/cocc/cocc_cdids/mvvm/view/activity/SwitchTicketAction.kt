/*
 * Sets the ticket type on the adapter's page-2 item, which must be a SwitchTicketTypeListener,
 * then shows page 2.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

class SwitchTicketAction(private val parent: TicketPageAction) :() ->Unit by {
    (parent.parent.activity.mAdapter.getItem(2) as SwitchTicketTypeListener).switchTicket(parent.ticketType)
    parent.parent.activity.goFragment(2)
}
