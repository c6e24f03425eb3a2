/*
 * Contract for switching the ticket type by an integer code.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

interface SwitchTicketTypeListener {
    fun switchTicket(type: Int)
}
