/*
 * Names a metro station and its number, both kept as strings and empty by default.
 */
package valvavik.cocc.cocc_cdids.data

data class Station(

    /**
     * 地铁站名
     */
    val stationName: String = "",

    /**
     * 地铁站序号
     */
    val stationNo: String = ""
)
