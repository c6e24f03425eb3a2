/*
 * One config entry that pairs a nullable key with nullable content, both defaulting to empty.
 */
package valvavik.cocc.cocc_cdids.data

data class AppConfig(
    val key: String? = "",
    val content: String? = ""
)
