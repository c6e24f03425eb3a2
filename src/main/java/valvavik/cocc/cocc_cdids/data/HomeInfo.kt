/*
 * Holds a title, url, image, createdAt number and recommend flag.
 */
package valvavik.cocc.cocc_cdids.data

data class HomeInfo(val title: String = "", val url: String = "", val image: String = "", val createdAt: Long = 0, val isRecommend: Boolean = false)
