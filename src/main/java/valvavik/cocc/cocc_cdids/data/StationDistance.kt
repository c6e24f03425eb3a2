/*
 * Records the distance between a start and an end station on one line; the distance defaults to
 * zero.
 */
package valvavik.cocc.cocc_cdids.data

data class StationDistance(
    val lineNo: String="",
    val startStation: String="",
    val endStation: String="",
    val distance: Int=0
)
