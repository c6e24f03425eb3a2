/*
 * Holds one discover entry with title, image, link, category and station fields; every field has a
 * default, so a no-argument constructor exists.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class Discover(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val image: String = "",
    val url: String = "",
    val categoryId: Int = 0,
    val stationNo: String = "",
    val stationName: String = "",
    val createdAt: String = "",
    val navigationDes: String = ""
) : Serializable
