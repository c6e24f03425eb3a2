package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.CqMetroSign
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ChangePaymentMethodViewModel

/**
 * 切换支付方式: the WeChat and Alipay password-free payment of the city (the "city" extra, else the
 * city of the ride code screen). The checked one is the default the ride code charges; a tap on
 * another signed one makes it the default, a tap on one not signed opens the payment method
 * management to sign it, and one being cancelled only tells so.
 */
class ChangePaymentMethodActivity : BaseActivity<ChangePaymentMethodViewModel>() {

    private lateinit var mCity: City

    override fun providerLayoutId(): Int = R.layout.activity_change_payment_method

    override fun providerViewModel(): Class<ChangePaymentMethodViewModel> = ChangePaymentMethodViewModel::class.java

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        val cityStr = intent.getStringExtra("city")
        // A missing or empty extra falls back to the city shown on the ride code screen.
        mCity = if (cityStr.isNullOrEmpty()) QrCodeFragment.mCurCity else cityStr.toCity()
    }

    override fun initWidget() {
        findViewById<Toolbar>(R.id.top_toolbar).setNavigationIcon(R.drawable.svg_ic_chevron_left)
        findViewById<TextView>(R.id.top_title).setText(R.string.change_payment_method)
        // Both rows share one listener; the row id decides whether WeChat or Alipay was picked.
        setOnClickListener(
            findViewById<View>(R.id.ll_change_we_chat),
            findViewById<View>(R.id.ll_change_ali_pay),
            listener = View.OnClickListener { pick(it.id == R.id.ll_change_we_chat) }
        )
    }

    /** Redrawn on every resume, since signing in the management screen changes the statuses. */
    override fun onResume() {
        super.onResume()
        refreshItems()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Only a true value closes the screen. On false it stays open with the old marks.
        mViewModel?.changeSu?.observe(this, Observer<Boolean> {
            if (it) {
                showMToast(R.string.change_payment_su)
                finish()
            }
        })
    }

    /** 0 not signed, 1 signed, 2 being cancelled; CQ keeps its statuses under cqMetro. */
    private fun signStatus(user: UserInfo, isWeChat: Boolean): Int =
        if (mCity == City.CQ) {
            (if (isWeChat) user.cqMetro?.wechatFreePaymentStatus else user.cqMetro?.alipayFreePaymentStatus) ?: 0
        } else {
            // Other cities keep the statuses directly on the user.
            if (isWeChat) user.wechatFreePaymentStatus else user.alipayFreePaymentStatus
        }

    /** The default payment in CD codes ("01" Alipay, "02" WeChat) for either city. */
    private fun currentPayway(user: UserInfo): String =
        if (mCity == City.CQ) user.cqMetro?.getMapCDCurrentPayWay() ?: "" else user.currentPayway

    private fun refreshItems() {
        // Without a cached user the rows keep whatever they last showed.
        val user = UserManager.instance.user ?: return
        val current = currentPayway(user)
        // true draws the WeChat row, false the Alipay row.
        arrayOf(true, false).forEach { isWeChat ->
            val status = signStatus(user, isWeChat)
            val code = if (isWeChat) UserInfo.CURRENT_PAYMENT_WE_CHAT else UserInfo.CURRENT_PAYMENT_ALI_PAY
            findViewById<TextView>(if (isWeChat) R.id.tv_change_state_we_chat else R.id.tv_change_state_ali_pay)
                .setText(
                    when (status) {
                        UserInfo.PAYMENT_METHOD_STATUS_HAS_OPEN -> R.string.has_singed
                        UserInfo.PAYMENT_METHOD_STATUS_IN_THE_CANCELLATION -> R.string.cancelling
                        else -> R.string.not_open
                    }
                )
            // A row is checked only if it is signed and is also the default. A default that is not
            // signed shows unchecked.
            findViewById<ImageView>(if (isWeChat) R.id.iv_change_check_we_chat else R.id.iv_change_check_ali_pay)
                .setImageResource(
                    if (status == UserInfo.PAYMENT_METHOD_STATUS_HAS_OPEN && current == code)
                        R.drawable.svg_ic_cb_checked_blue else R.drawable.svg_ic_cb_checked_gray
                )
        }
    }

    private fun pick(isWeChat: Boolean) {
        val user = UserManager.instance.user ?: return
        // The status is re-read from the cached user at tap time, not taken from the last drawing.
        when (signStatus(user, isWeChat)) {
            UserInfo.PAYMENT_METHOD_STATUS_HAS_OPEN -> {
                val code = if (isWeChat) UserInfo.CURRENT_PAYMENT_WE_CHAT else UserInfo.CURRENT_PAYMENT_ALI_PAY
                // Picking the default again changes nothing.
                if (currentPayway(user) == code) return
                // CQ changes take the CqMetroSign codes, not the CD codes compared above.
                if (mCity == City.CQ) {
                    mViewModel?.changePaymentCq(
                        if (isWeChat) CqMetroSign.CURRENT_PAYMENT_WE_CHAT_CQ else CqMetroSign.CURRENT_PAYMENT_ALI_PAY_CQ
                    )
                } else {
                    mViewModel?.changePayment(code)
                }
            }
            UserInfo.PAYMENT_METHOD_STATUS_IN_THE_CANCELLATION -> {
                showMToast(if (isWeChat) R.string.we_chat_cancellation else R.string.ali_pay_cancellation)
            }
            else -> {
                // Any status other than signed or being cancelled opens management for the same
                // city. onResume redraws the rows on return.
                startActivity(
                    Intent(this, PaymentMethodManagerActivity::class.java).putExtra("city", mCity.toName())
                )
            }
        }
    }
}
