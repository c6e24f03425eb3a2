/*
 * Shows two payment cards, one for WeChat and one for Alipay, on a shared layout, and routes taps
 * on them by sign status. initWidget sets each card's icon. If UserManager has a current user, it
 * passes that user to the subclass's refreshUserInfo, which stores mUserInfo and styles the cards
 * through setViewValue. A tap reads the card's status from mUserInfo, choosing the field by
 * providerCity. Status 0 calls the subclass's sign hook; any other status opens the detail page.
 * Subclasses supply the city, the card styling and the sign actions.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.PaymentMethodDetailArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_payment_manager_base.*

abstract class PaymentManagerBaseFragment<V : BaseViewModel> : BaseFragment<V>() {
    // Called from initWidget with the current user; both shown subclasses store it in mUserInfo,
    // which the click handler depends on.
    abstract fun refreshUserInfo(userInfo: UserInfo)
    // Decides which status fields a tap reads: City.CQ reads them from user.cqMetro, any other
    // city from the user's top-level fields.
    abstract fun providerCity(): City
    abstract fun signWeChat()
    abstract fun signAlipay()

    // Holds the user last passed to refreshUserInfo; while it is null, taps on either card do
    // nothing.
    var mUserInfo: UserInfo? = null

    override fun providerLayoutId(): Int = R.layout.fragment_payment_manager_base

    override fun initWidget() {
        item_we_chat.findViewById<AppCompatImageView>(R.id.iv_payment_img).setImageResource(R.drawable.svg_wechat_white_payment)
        item_ali_pay.findViewById<AppCompatImageView>(R.id.iv_payment_img).setImageResource(R.drawable.svg_alipay_white_payment)

        // With no current user, refreshUserInfo is skipped, so the cards keep their layout
        // defaults and mUserInfo stays null.
        val userInfo = UserManager.getInstance().user
        if (userInfo != null) {
            refreshUserInfo(userInfo)
        }

        // Status 0 means not signed yet; otherwise open the detail page, 2 meaning cancelling
        setOnClickListener(item_ali_pay, item_we_chat) {
            when (it) {
                item_ali_pay -> {
                    // For City.CQ a missing cqMetro counts as status 0, so the tap starts signing
                    // rather than opening the detail page.
                    mUserInfo?.let { user ->
                        val signStatus =
                            if (providerCity() == City.CQ) user.cqMetro?.alipayFreePaymentStatus
                                ?: 0 else user.alipayFreePaymentStatus
                        if (signStatus == 0) {
                            signAlipay()
                        } else {
                            // Nothing opens when the fragment has no activity. The detail page
                            // gets the city, "01" (the WeChat branch passes "02"), and true only
                            // for status 2. For example, status 1 passes false and status 2 passes
                            // true.
                            activity?.let { activity ->
                                PaymentMethodDetailArgs(
                                    providerCity(),
                                    "01",
                                    signStatus == 2
                                ).launch(activity)
                            }
                        }
                    }
                }
                item_we_chat -> {
                    mUserInfo?.let { user ->
                        val signStatus =
                            if (providerCity() == City.CQ) user.cqMetro?.wechatFreePaymentStatus
                                ?: 0 else user.wechatFreePaymentStatus
                        if (signStatus == 0) {
                            signWeChat()
                        } else {
                            activity?.let { activity ->
                                PaymentMethodDetailArgs(
                                    providerCity(),
                                    "02",
                                    signStatus == 2
                                ).launch(activity)
                            }
                        }
                    }
                }
            }
        }
    }

    // Styles one card. The name, state and action texts each get their own color. A signedIconRes
    // of 0 or less hides iv_signed; the subclasses pass -1 for unsigned cards. The right arrow is
    // tinted with the action color.
    fun setViewValue(
        itemView: View,
        @DrawableRes backgroundRes: Int,
        @StringRes nameTextRes: Int,
        @ColorRes nameColorRes: Int,
        @StringRes stateTextRes: Int,
        @ColorRes stateColorRes: Int,
        @DrawableRes signedIconRes: Int,
        @StringRes actionTextRes: Int,
        @ColorRes actionColorRes: Int
    ) {
        itemView.setBackgroundResource(backgroundRes)
        itemView.findViewById<TextView>(R.id.tv_payment_method_name).setViewColorAndText(nameColorRes, nameTextRes)
        itemView.findViewById<TextView>(R.id.tv_payment_method_state).setViewColorAndText(stateColorRes, stateTextRes)

        itemView.findViewById<ImageView>(R.id.iv_signed).visibility = if (signedIconRes > 0) {
            itemView.findViewById<ImageView>(R.id.iv_signed).setImageResource(signedIconRes)
            View.VISIBLE
        } else {
            View.GONE
        }

        itemView.findViewById<TextView>(R.id.tv_click_sign).setViewColorAndText(actionColorRes, actionTextRes)
        itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_right).drawable.setTint(itemView.resources.getColor(actionColorRes))
    }

    // Resolves the color resource through the view's resources, then sets the string resource as
    // the text.
    private fun TextView.setViewColorAndText(@ColorRes colorRes: Int, @StringRes stringRes: Int) {
        setTextColor(resources.getColor(colorRes))
        setText(stringRes)
    }
}
