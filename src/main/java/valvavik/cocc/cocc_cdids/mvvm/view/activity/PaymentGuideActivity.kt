/*
 * Asks the user to bind Alipay or WeChat free payment, or to skip to the main page, and each tap
 * also sends its own analytics event through MobUtil. A payment tap shows a toast when that
 * method's status on the current user is 2; otherwise it starts signing through the base class.
 * The two sign-success callbacks both reopen the main page with the face flag and close this
 * guide. Back presses are swallowed, so Back does not leave this page.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseUserInfoAndPaymentViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import kotlinx.android.synthetic.main.activity_payment_guide.*

/**
 * 功能: 绑定支付方式引导页
 */
class PaymentGuideActivity : BaseSignActivity<BaseUserInfoAndPaymentViewModel>() {

    override fun providerLayoutId() = R.layout.activity_payment_guide
    override fun providerPage() = 1
    override fun providerViewModel() = BaseUserInfoAndPaymentViewModel::class.java

    override fun initWidget() {
        setOnClickListener(tv_guide_skip, tv_guide_alipay,tv_guide_wechat) {
            when (it) {
                //暂不绑定
                tv_guide_skip -> {
                    MainActivity.goMainActivity(this@PaymentGuideActivity)
                    //埋点
                    MobUtil.sendEvent("UMengEventInduceAuth_close")
                }
                //支付宝
                tv_guide_alipay -> {
                    (UserManager.getInstance().user?.alipayFreePaymentStatus == 2).thenNoResult {
                        // A null user makes the comparison false, so the tap then goes to
                        // signAlipay rather than to this toast; the WeChat branch works the same
                        // way.
                        showMToast(R.string.ali_pay_cancellation, 1)
                    }
                        .elseNoResult {
                            signAlipay()
                        }
                    //埋点
                    MobUtil.sendEvent("UMengEventInduceAuth_autAlipay")
                }
                //微信
                tv_guide_wechat -> {
                    (UserManager.getInstance().user?.wechatFreePaymentStatus == 2).thenNoResult {
                        showMToast(R.string.we_chat_cancellation, 1)
                    }
                        .elseNoResult {
                            signWeChat()
                        }
                    //埋点
                    MobUtil.sendEvent("UMengEventInduceAuth_authWechaet")
                }
            }
        }
    }

    override fun aliPaySignSu() {
        // Both sign callbacks launch the same MainArgs(2) intent with "face" set to true, then
        // finish so the guide leaves the back stack.
        startActivity(MainArgs(2).intent(this).putExtra("face", true))
        finish()
    }

    override fun weChatSignSu() {
        startActivity(MainArgs(2).intent(this).putExtra("face", true))
        finish()
    }

    override fun onBackPressed() {}
    override fun isSetInnerLayoutFullScreen() = true
    override fun providerScheme() = "cd.metro.return.guide"
}
