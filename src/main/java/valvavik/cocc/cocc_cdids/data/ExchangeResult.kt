/*
 * An exchange record held in a data class that implements java.io.Serializable, so Java object
 * serialization can write it out; the public constants below name values for its status and
 * codeType fields.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class ExchangeResult(
    val id:Int = 0,
    val name:String = "",
    val img:String = "",
    val stationName:String = "",
    val shopInfo:String = "",
    val goodsType:Int = TYPE_GOODS_ENTITY,
    val exchangeCode:String = "",
    val codeType:Int = 1,
    val reserveStartTime:Long = 0,
    val reserveEndTime:Long = 0,
    val integral:Int = 0,
    val status:Int = 0,
    val writeOffTime:Long = 0,
    val des:String = "",
    val createdAt:Long = 0,
    val source: String = "",
    val type: Int = 2
) :Serializable


const val STATUS_EXCHANGE_AVAILABLE = 1
const val STATUS_EXCHANGE_TIMEOUT = 3 // 二维码超时
/**
 * These code-type values start at 2, and codeType defaults to 1, which none of these constants
 * names.
 */
const val TYPE_SUCCESS_CODE_QR = 2  // 二维码
const val TYPE_SUCCESS_CODE_SHAPE = 3 // 图形
const val TYPE_SUCCESS_CODE_PIC = 4 //图片
