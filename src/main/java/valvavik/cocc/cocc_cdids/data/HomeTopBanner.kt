/*
 * Banner record with an image, link, title and tag; every field defaults to an empty string.
 */
package valvavik.cocc.cocc_cdids.data

data class HomeTopBanner(
        val image: String = "",
        val url: String = "",
        val title: String = "",
        val tag: String = ""
)
