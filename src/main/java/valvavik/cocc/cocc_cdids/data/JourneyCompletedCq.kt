package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * One order record; it is Serializable so it can be put in a Bundle. Every field has a default, so
 * it can be built with no arguments. Codes are strings compared by exact text, and cardType and
 * orderType default to the "3" and "00" constants. channelNo alone may be null.
 */
data class JourneyCompletedCq(
    // 订单流水标识
    val orderid: Int = 0,
    // 交易费用总计 单位元
    val totalFee: Float = 0f,
    //基准费
    val baseFee: Float = 0f,
    // 折扣费
    val discountFee: Float = 0f,
    // 折扣描述
    val discountDesc: String = "",
    // 罚款费 罚站罚款
    val fineFee: Float = 0f,
    // 罚款描述
    val fineDesc: String = "",
    // 交易开始时间
    val startTime: Long = 0L,
    // 交易结束时间
    val endTime: Long = 0L,
    // 线路编码
    val channelNo: String? = "",
    // 上站名称
    val startStationName: String = "",
    // 下站名称
    val endStationName: String = "",
    // 卡类型 单次卡 - "3"
    val cardType: String = TYPE_CARD_SINGLE,
    // 支付流水号
    val tradeNo: String = "",
    // 订单类型
//    00	付款
//    01	退款
    val orderType: String = TYPE_TRIP_CODE,

    // 付款状态
//    00	待付款
//    01	付款成功
//    02	付款中
//    03	付款失败
//    04	已退款
//    05	退款中
    val payStatus: String = "00",

    //付款时间
    val payTime: Long = 0L,

    //退款金额
    val refundFee: Float = 0f,

    //退款时间
    val refundTime: Long = 0L,
    //退款原因
    val refundReason: String = ""
) : Serializable
