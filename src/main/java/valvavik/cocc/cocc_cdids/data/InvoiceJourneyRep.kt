/*
 * Pairs a userId and a total with a list of invoice journeys that may be null.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class InvoiceJourneyRep(
    val userId: String = "",
    val total: Int = 0,
    val list: ArrayList<InvoiceJourney>?
)
