package valvavik.cocc.cocc_cdids.data

/**
 * 数据: 附近的站点
 */
data class NearbyStation(
    val distance: Int = -1,
    val stationName: String = "",
    val lineNo: ArrayList<String>? = null,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0
)
