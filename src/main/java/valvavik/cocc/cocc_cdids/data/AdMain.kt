/*
 * Describes one ad with defaults for every field; only activityUrl may be null.
 */
package valvavik.cocc.cocc_cdids.data

data class AdMain(
    val id: Int = -1,
    val name: String = "",
    val activityUrl: String? = "",
    val img: String = "",
    val type: Int = 1,
    val rule: Int = 1
)
