/*
 * Holds a tips text and an optional list of station number strings.
 */
package valvavik.cocc.cocc_cdids.data

data class ExpressInfo(val tips: String? = "",
                       val stationNos: ArrayList<String>? = null
)
