/*
 * Holds one completed journey as a serializable record of fees, start, end and pay timestamps,
 * station names, trade and ticket identifiers, and string-coded card, order, payment and trip
 * types, with top-level constants for those codes.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Every field has a default, so callers may omit any of them; cardType defaults to "3", which
 * equals TYPE_CARD_SINGLE. The three var fields can change after construction, which also changes
 * the generated equals and hashCode.
 */
data class JourneyCompleted(val totalFee: Float = 0f,
                            val overtimeFee: Float = 0f,
                            val startTime: Long = 0,
                            val endTime: Long = 0,
                            val payTime: Long = 0,
                            val channelNo: String? = "",
                            val startStationName: String = "",
                            val endStationName: String = "",
                            val tradeNo: String = "",
                            val cardType: String = "3",
                            val orderType: String = "00",
                            val payStatus: String = "00",
                            val ticketId: String = "",
                            val temperature: String? = "",
                            var isFace: Boolean = false,
                            var startTripType: String = "",
                            var endTripType: String = "") : Serializable


/**
 * Codes are plain strings that overlap: "02" appears three times and "01" several times. Compare
 * each constant only against the field it describes.
 */
const val TYPE_CARD_SINGLE = "3"

// 01	强修钱包
const val JOURNEY_FORCE_REPAIR = "01"
// 00	二维码
const val TYPE_TRIP_CODE = "00"

// 02	撤销
const val JOURNEY_REVOKE = "02"

// 02	付款中
const val JOURNEY_PAY_ING = "02"

// 04	已退款
const val JOURNEY_REFUND = "04"

// 01	人脸
const val TYPE_TRIP_FACE = "01"

// 有轨
const val JOURNEY_TRAMCAR = "有轨"
// 补录
const val TYPE_TRIP_REPAIR = "02"

// 计次卡
const val TYPE_CARD_TIME = "1"

// 日票
const val TYPE_CARD_DAY = "0"

// 工作卡
const val TYPE_CARD_STAFF = "2"

// 实训卡
const val TYPE_CARD_PRACTICE = "5"

// 故障码
const val TYPE_CARD_SERVICE = "484"

// 多业态故障码
const val TYPE_CARD_SERVICE_AREA = "485"

// 付款状态   00 待付款   01 付款成功  02 付款中   03 付款失败   04 已退款  05 退款中
const val JOURNEY_PAY_FAIL = "01"
