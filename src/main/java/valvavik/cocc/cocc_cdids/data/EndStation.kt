/*
 * Immutable record of a station with its next station, a time window and a direction string, all
 * defaulting to empty.
 */
package valvavik.cocc.cocc_cdids.data

data class EndStation(
    val startTime:String = "",
    val endTime: String = "",
    val stationNo: String = "",
    val stationName: String = "",
    val nextStationNo: String = "",
    val nextStationName: String = "",
    val direc: String = "",
)
