/*
 * Banner record holding an image, a link and a title; every field defaults to an empty string.
 */
package valvavik.cocc.cocc_cdids.data

data class HomeMidBanner(
        val image: String = "",
        val url: String = "",
        val title: String = ""
)
