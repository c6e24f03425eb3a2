/*
 * Notice record pairing a description with a link; both fields default to empty strings.
 */
package valvavik.cocc.cocc_cdids.data

data class HomeNotice(
        val description: String = "",
        val url: String = ""
)
