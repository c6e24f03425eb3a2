package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

/**
 * list alone lacks a default and may be null; the paging counters default to zero.
 */
data class Journey(
    val per_page: Int = 0,
    val total: Int = 0,
    val total_page: Int = 0,
    val list: ArrayList<JourneyDetail>?,
    val current_page: Int = 0
)
