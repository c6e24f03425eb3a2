/*
 * Holds one station's descriptive fields as strings defaulting to empty, plus an optional list of
 * station codes; Serializable so it can be passed whole.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class StationItem(
        val stationNo: String = "",
        val stationName: String = "",
        val stationNameEn: String = "",
        val transferLines: String = "",
        val startTime: String = "",
        val endTime: String = "",
        /**
         * 从站信息中的stationCodes来获取到此站具体路口(单双向)
         */
        val stationCodes: ArrayList<StationCode>? = null
):Serializable
