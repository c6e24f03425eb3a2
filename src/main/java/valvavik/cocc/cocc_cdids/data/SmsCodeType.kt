package valvavik.cocc.cocc_cdids.data

/**
 * 验证码类型
 * register 注册验证
 * login 手机快捷登录
 * findpwd 找回密码
 * change_mobile 修改手机号
 * */
sealed class SmsCodeType(val value: String) {
    /**
     * Each value is the exact string for the code type, as listed above.
     */
    object Register : SmsCodeType("register")
    object FindPwd : SmsCodeType("findpwd")
    object ChangePhone : SmsCodeType("change_mobile")
    object Login : SmsCodeType("login")
}
