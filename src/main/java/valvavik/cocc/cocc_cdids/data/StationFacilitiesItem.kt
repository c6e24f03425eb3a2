/*
 * Describes one facility by name, description and type; all three default to empty strings, and
 * the class is Serializable.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class StationFacilitiesItem(
    val name:String="",
    val description:String="",
    val type:String=""
):Serializable
