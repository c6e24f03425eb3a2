/*
 * Entry and location default to empty; the station list may be null, and its elements must be
 * Serializable too.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class RoundInfoItem(
    val entry: String = "",
    val busStations: ArrayList<BusStationsItem>?,
    val location: String = ""
) : Serializable
