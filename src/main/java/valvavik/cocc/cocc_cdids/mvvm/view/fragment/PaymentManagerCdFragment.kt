/*
 * Card handling for City.CD. Card styling follows the user's top-level WeChat and Alipay statuses.
 * Each sign action is passed to the host activity when it is a BaseSignActivity, and an analytics
 * event is sent through MobUtil.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BaseSignActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import kotlinx.android.synthetic.main.fragment_payment_manager_base.*

class PaymentManagerCdFragment : PaymentManagerBaseFragment<BaseViewModel>() {

    // If the host activity is not a BaseSignActivity, no signing starts, but the event below is
    // still sent.
    override fun signWeChat() {
        (activity as? BaseSignActivity<*>)?.signWeChat(providerCity())

        // This event is sent whether or not the sign call above ran.
        MobUtil.sendEvent("UMengEventMine_payMethod_authWechaet")
    }

    // This follows the same pattern as signWeChat, with its own event name, and the event is sent
    // even when the cast fails.
    override fun signAlipay() {
        (activity as? BaseSignActivity<*>)?.signAlipay(providerCity())

        MobUtil.sendEvent("UMengEventMine_payMethod_autAlipay")
    }


    override fun providerCity(): City = City.CD

    // The user is stored first so the base click handler reads the same statuses that decide the
    // styling. Each card is then styled on its own from its status.
    override fun refreshUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo

        // 0: not signed, 1: signed, 2: cancelling
        when (userInfo.wechatFreePaymentStatus) {
            // Unsigned card: white background, grey state text, and no signed icon, because -1
            // hides it. The blue action text invites signing.
            0 -> {
                setViewValue(
                    item_we_chat,
                    R.drawable.bg_white_round_8dp,
                    R.string.pay_with_we_chat,
                    R.color.text383A3D,
                    R.string.not_open,
                    R.color.text999999,
                    -1,
                    R.string.click_sign,
                    R.color.blue
                )
            }

            // Signed card: a brand background, all text white, the signed icon shown, and an
            // action to view the details.
            1 -> {
                setViewValue(
                    item_we_chat,
                    R.drawable.bg_payment_method_we_chat,
                    R.string.pay_with_we_chat,
                    android.R.color.white,
                    R.string.has_singed,
                    android.R.color.white,
                    R.drawable.svg_ic_signed,
                    R.string.check_detail,
                    android.R.color.white
                )
            }
            // Cancelling card: a grey background with white text and the termination icon. A tap
            // opens the detail page with the cancelling flag set to true.
            2 -> {
                setViewValue(
                    item_we_chat,
                    R.drawable.bg_gray_round,
                    R.string.pay_with_we_chat,
                    android.R.color.white,
                    R.string.cancelling,
                    android.R.color.white,
                    R.drawable.svg_ic_termination,
                    R.string.check_detail,
                    android.R.color.white
                )
            }
        }

        // A status other than 0, 1 or 2 matches no branch, so the Alipay card keeps whatever
        // styling it had before.
        when (userInfo.alipayFreePaymentStatus) {
            0 -> {
                setViewValue(
                    item_ali_pay,
                    R.drawable.bg_white_round_8dp,
                    R.string.pay_with_ali_pay,
                    R.color.text383A3D,
                    R.string.not_open,
                    R.color.text999999,
                    -1,
                    R.string.click_sign,
                    R.color.blue
                )
            }

            1 -> {
                setViewValue(
                    item_ali_pay,
                    R.drawable.bg_payment_method_ali_pay,
                    R.string.pay_with_ali_pay,
                    android.R.color.white,
                    R.string.has_singed,
                    android.R.color.white,
                    R.drawable.svg_ic_signed,
                    R.string.check_detail,
                    android.R.color.white
                )
            }

            2 -> {
                setViewValue(
                    item_ali_pay,
                    R.drawable.bg_gray_round,
                    R.string.pay_with_ali_pay,
                    android.R.color.white,
                    R.string.cancelling,
                    android.R.color.white,
                    R.drawable.svg_ic_termination,
                    R.string.check_detail,
                    android.R.color.white
                )
            }
        }
    }
}
