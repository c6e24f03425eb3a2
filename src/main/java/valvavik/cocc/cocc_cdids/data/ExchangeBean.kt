/*
 * Describes one exchangeable goods item as a data class and defines the goods-status codes 1 to 4
 * below; a bean built with no arguments reports status 2, not yet on sale.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * This is the default for type in ExchangeBean and for goodsType in ExchangeResult.
 */
internal const val TYPE_GOODS_ENTITY = 1
/**
 * 商品状态：正常出售
 */
internal const val STATUS_GOODS_OK = 1

/**
 * 商品状态：未开始出售
 */
internal const val STATUS_GOODS_EARLY = 2

/**
 * 商品状态：已结束出售
 */
internal const val STATUS_GOODS_LATE = 3

/**
 * 商品状态：库存不足（已售罄）
 */
internal const val STATUS_GOODS_OOS = 4


/**
 * Every field has a default, and stations defaults to null rather than an empty list, so callers
 * must handle null.
 */
data class ExchangeBean(
    val id:Int = 0,
    val name:String = "",
    val img:String = "",
    val integral:Int = 0,
    val stock:Int = 0 ,
    val startime:Long = 0L,
    val endTime :Long = 0L,
    val reserveStartTime:Long = 0,
    val reserveEndTime:Long = 0,
    val exchangeStatus:Int = 0,
    val status:Int = STATUS_GOODS_EARLY,
    val des:String = "",
    val type:Int = TYPE_GOODS_ENTITY,
    val exchangeDes:String = "",
    val stations:ArrayList<StationItem>? = null
)
