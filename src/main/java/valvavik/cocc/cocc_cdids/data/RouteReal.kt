/*
 * Holds an optional list of transfer station names that is null by default, so callers must handle
 * its absence.
 */
package valvavik.cocc.cocc_cdids.data

data class RouteReal(

    // 中转站名称
    val transferStations: ArrayList<String>? = null
)
