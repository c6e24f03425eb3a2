package valvavik.cocc.cocc_cdids.data

/**
 * 失物招领条目（op/lostProperties）
 * Every field defaults to an empty string, so a missing value reads as "" and not null.
 */
data class LostAndFoundData(
    val picktitle: String = "",     //物品名称
    val picktime: String = "",      //拾获时间，毫秒时间戳
    val pickplace: String = "",     //领取地点
    val pickimgs: String = ""       //物品图片地址
)
