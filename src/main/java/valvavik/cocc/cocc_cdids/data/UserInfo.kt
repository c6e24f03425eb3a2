/*
 * Room entity for the "user" table that holds a user's profile, points, verification flags,
 * payment choice and free-payment states. It also carries an embedded Employee and a CqMetroSign
 * whose columns are prefixed with "cq". The companion constants give the allowed values for
 * currentPayway and for both free-payment status fields.
 */
package valvavik.cocc.cocc_cdids.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.TypeConverters

/**
 * Rows are keyed on mobile and currentPayway together, so one mobile can have a separate row for
 * each payment method.
 */
@Entity(tableName = "user", primaryKeys = ["mobile", "currentPayway"])
@TypeConverters(FreeLineConverter::class)
data class UserInfo(
    val userId: String = "",
    var avatar: String? = "",
    var nickname: String = "",
    var gender: String,
    val mobile: String = "",
    // 积分
    var integral: Int = 0,
    // 是否已经实名认证
    var isCertified: Boolean = false,
    // 是否已经绑定体温人脸
    var isBindTemperatureFace: Boolean = false,
    // 当前缴费方式 01=支付宝 02=微信
    var currentPayway: String = "",
    // 是否设置了密码
    var isPassword: Boolean = false,
    val token: String = "",
    val inviteCode: String = "",
    val newInviteCode: String? = "",
    val otherInviteCode: String? = "",
    val isAllowedPublishNotice: Boolean = false,  //是否允许发布通知
    @Embedded var employees: Employee?,
    var wechatFreePaymentStatus: Int = PAYMENT_METHOD_STATUS_NOT_OPEN,//微信免密支付
    var alipayFreePaymentStatus: Int = PAYMENT_METHOD_STATUS_NOT_OPEN,//支付宝免密支付
    var accountType:Int = 1, //账号类型
    var isCivilizationSupervisor: Boolean = false, //是否文明督导员
    var isRegisterCqMetro: Boolean = false, //是否已注册CqMetro
    @Embedded(prefix = "cq") var cqMetro: CqMetroSign? = null,
    val defaultCardType: String? = "",
    val isBindFace: Boolean = false, //是否绑定人脸
    val isEnablePush: Boolean = true, //是否允许推送
) {
    /**
     * currentPayway stores the "01" or "02" codes defined here.
     */
    companion object {

        // 支付宝缴费
        const val CURRENT_PAYMENT_ALI_PAY = "01"

        // 微信缴费
        const val CURRENT_PAYMENT_WE_CHAT = "02"

        //免密支付状态 0未开通 1已开通 2正在取消
        const val PAYMENT_METHOD_STATUS_NOT_OPEN = 0
        /**
         * Both free-payment status fields start at PAYMENT_METHOD_STATUS_NOT_OPEN (0) until set to
         * 1 or 2.
         */
        const val PAYMENT_METHOD_STATUS_HAS_OPEN = 1
        const val PAYMENT_METHOD_STATUS_IN_THE_CANCELLATION = 2

    }
}
