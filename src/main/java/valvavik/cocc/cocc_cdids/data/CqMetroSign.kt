/*
 * Holds two free-payment status flags and a current payway code, which getMapCDCurrentPayWay maps
 * back to the other code set.
 */
package valvavik.cocc.cocc_cdids.data

data class CqMetroSign(
    var wechatFreePaymentStatus: Int = 0,
    var alipayFreePaymentStatus: Int = 0,
    var currentPayway: String = ""
) {
    companion object {
        const val CURRENT_PAYMENT_ALI_PAY_CQ = "02"
        const val CURRENT_PAYMENT_WE_CHAT_CQ = "03"
    }

    /**
     * Reverses getMapCQCurrentPayWay; the default empty payway maps to an empty string.
     */
    fun getMapCDCurrentPayWay():String{
        return when(currentPayway){
            CURRENT_PAYMENT_ALI_PAY_CQ->"01"
            CURRENT_PAYMENT_WE_CHAT_CQ->"02"
            else -> ""
        }
    }
}
