/*
 * Serializable distance, name and list string, defaulting to zero or empty.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class BusStationsItem(val distance: Int = 0, val name: String = "", val list: String = "") :
    Serializable
