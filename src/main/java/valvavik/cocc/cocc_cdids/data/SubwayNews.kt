/*
 * Carries one news entry with its title, detail URL, image, line name, big-image and recommended
 * flags, and a Long publish time.
 */
package valvavik.cocc.cocc_cdids.data

data class SubwayNews(
    val title: String = "",
    val url: String = "",         //新闻详情连接
    val image: String = "",
    val lineName: String = "",      //线路
    val isBigImage: Boolean = false,//是否是大图
    val createdAt: Long = 0,         //发布时间
    val isTop:Boolean = false       //是否是推荐
)
