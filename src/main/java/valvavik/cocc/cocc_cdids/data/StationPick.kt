/*
 * Wraps a nullable list of LineItem values for a station selection.
 */
package valvavik.cocc.cocc_cdids.data

data class StationPick(
        val list:ArrayList<LineItem>?
)
