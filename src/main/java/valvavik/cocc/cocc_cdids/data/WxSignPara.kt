/*
 * Immutable holder of signing parameters, and every field defaults to an empty string or zero.
 */
package valvavik.cocc.cocc_cdids.data

data class WxSignPara(
    val city_code: String = "",
    val fromPage: String = "",
    val sign: String = "",
    val sign_type: String = "",
    val timestamp: Int = 0,
    val ykt_id: String = "",
    val ykt_union_id: String = "",
)
