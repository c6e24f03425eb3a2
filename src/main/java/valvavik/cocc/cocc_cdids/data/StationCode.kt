/*
 * Pairs a line number with a station code; both default to empty strings, and the class is
 * Serializable.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class StationCode(
    val lineNo: String="",
    val stationCode: String=""
):Serializable
