/*
 * Holds one apology letter record; type is the only field without a default.
 */
package valvavik.cocc.cocc_cdids.data

data class ApologyLetter(
    val title: String = "",
    val content: String = "",
    val time: Long = 0,
    val downloadExpire: Long = 0,
    val type: Int
)
