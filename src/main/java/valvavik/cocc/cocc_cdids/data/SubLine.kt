/*
 * Pairs a description and direction with a nullable StationItem list; implements Serializable.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable
import java.util.ArrayList

data class SubLine(
    val description: String = "",
    val direction: String = "",
    val stationList: ArrayList<StationItem>?
):Serializable {
}
