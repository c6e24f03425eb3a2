package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * 车站设施数据类
 */
data class Facilities(
        val image: String = "",
        val cover: String? = "",
        val stationFacilities: ArrayList<StationFacilitiesItem>?,
        val shops: String = ""

) : Serializable
