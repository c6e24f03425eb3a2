/*
 * Pairs a status code, default -1, with a nullable list of tickets.
 */
package valvavik.cocc.cocc_cdids.data

data class MyTickets(
    val status: Int = -1,
    val rows: ArrayList<MyTicket>?
)
