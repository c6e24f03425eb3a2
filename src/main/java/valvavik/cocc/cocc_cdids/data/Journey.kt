/*
 * Holds one page of journey details with its paging counters, and defines two-character journey
 * status codes.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class Journey(
    val per_page: Int = 0,
    val total: Int = 0,
    val total_page: Int = 0,
    val list: ArrayList<JourneyDetail>?,
    val current_page: Int = 0
)


/**
 * Status codes are compared as strings, so the leading zero matters.
 */
const val JOURNEY_STATUS_DOING = "00"
const val JOURNEY_STATUS_COMPLETED = "01"
const val JOURNEY_STATUS_REPAIR = "02"
const val JOURNEY_STATUS_TIMEOUT = "03"
const val JOURNEY_STATUS_REPAIRING = "04"
