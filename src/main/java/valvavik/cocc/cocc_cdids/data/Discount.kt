/*
 * Holds a total, a discount string and a user id, each with an empty or zero default.
 */
package valvavik.cocc.cocc_cdids.data

data class Discount(
    val total:Float=0f,
    val discount:String="",
    val userId:String=""
)
