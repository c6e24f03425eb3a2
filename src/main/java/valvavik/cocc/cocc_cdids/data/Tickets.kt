/*
 * Named, typed group of tickets whose nullable rows list stays reassignable.
 */
package valvavik.cocc.cocc_cdids.data

data class Tickets(
        val type: String = "",
        val name: String = "",
        var rows: ArrayList<Ticket>?
)
