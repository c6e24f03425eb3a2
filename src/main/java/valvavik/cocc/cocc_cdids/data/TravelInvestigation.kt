/*
 * Pairs a departure time string with a nullable station list, serializable through Java
 * serialization.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable
import java.util.ArrayList

data class TravelInvestigation(
    val departureTime: String = "",
    val stations: ArrayList<StationsItem>?
):Serializable
