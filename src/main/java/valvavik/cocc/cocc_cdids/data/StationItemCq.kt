/*
 * Serializable station record keyed by line and station number plus an up/down type, all fields
 * empty by default.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class StationItemCq(
        val line_no: String = "",
        val line_name: String = "",
        val station_no: String = "",
        val station_name: String = "",
        val up_down_type: String = ""
):Serializable
