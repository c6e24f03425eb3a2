/*
 * Immutable train-list entry pairing each station number with its name; every field defaults to
 * empty text or zero, so callers may supply any subset.
 */
package valvavik.cocc.cocc_cdids.data

data class TrainListItem (
    val trainId: String = "",
    val trainStationNo: String = "",
    val trainStationName: String = "",
    val trainNextStationNo: String = "",
    val trainNextStationName: String = "",
    val nextStationNo: String = "",
    val nextStationName: String = "",
    val endStationNo: String = "",
    val endStationName: String = "",
    val themeName: String = "",
    val trainType: Int = 0,
    val status: Int = 0,
    val duration: Int = 0
)
