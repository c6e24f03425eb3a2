package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * 重庆线路（op/cqMetro/stations）
 * The field names keep the server's snake_case spelling like StationItemCq. stations may be null.
 * Serializable, since a line is passed whole to StationListOtherCityFragment.
 */
data class LineItemCq(
        val line_name: String = "",
        val stations: ArrayList<StationItemCq>? = null
) : Serializable
