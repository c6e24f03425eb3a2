/*
 * Pairs a line name with its stations, both kept as plain strings.
 */
package valvavik.cocc.cocc_cdids.data

data class FreeLine(
        val lineName:String,
        val stations:String
)
