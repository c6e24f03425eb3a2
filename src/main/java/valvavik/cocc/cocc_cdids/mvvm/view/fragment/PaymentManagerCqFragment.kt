/*
 * Card handling for City.CQ. Statuses are read from the user's nested cqMetro record instead of
 * the top-level fields. Signing is passed to a BaseSignActivity host with the CQ city, and no
 * analytics events are sent. Styling uses the same three-state scheme as the City.CD fragment.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BaseSignActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_payment_manager_base.*

class PaymentManagerCqFragment : PaymentManagerBaseFragment<BaseViewModel>() {


    // If the host is not a BaseSignActivity, the safe cast yields null and no signing starts.
    override fun signWeChat() {
        (activity as? BaseSignActivity<*>)?.signWeChat(providerCity())
    }

    // Same as signWeChat, but for Alipay, again only when the host is a BaseSignActivity.
    override fun signAlipay() {
        (activity as? BaseSignActivity<*>)?.signAlipay(providerCity())
    }
    override fun providerCity(): City = City.CQ

    // mUserInfo is set even when cqMetro is null, so taps still work and treat both statuses as 0.
    override fun refreshUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo

        // Without cqMetro both cards keep their previous styling, although a tap still treats the
        // status as 0 and starts signing.
        userInfo.cqMetro?.let {
            // 0: not signed, 1: signed, 2: cancelling
            when (it.wechatFreePaymentStatus) {
                // Status 0, unsigned: white card, grey state text, -1 to hide the signed icon, and
                // a blue action to sign.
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

                // Status 1, signed: WeChat brand background, white text, the signed icon, and a
                // detail action.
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

                // Status 2, cancelling: grey background and the termination icon. A tap opens
                // details with the cancelling flag set.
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

            // The Alipay card follows the same mapping. Values outside 0 to 2 leave its styling
            // unchanged.
            when (it.alipayFreePaymentStatus) {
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

                // The signed Alipay card uses the Alipay brand background; everything else matches
                // the WeChat signed state.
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

                // The cancelling Alipay card matches the WeChat cancelling state apart from the
                // name text.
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
}
