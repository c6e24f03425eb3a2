package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import com.google.gson.Gson
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.WxSignResp
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseUserInfoAndPaymentViewModel
import valvavik.cocc.cocc_cdids.wxapi.WXEntryActivity

/**
 * A screen that signs password-free payment with WeChat or Alipay. WeChat signs in its mini
 * program; Alipay opens its sign page, which returns to this screen through providerScheme()
 * (`<scheme>://...?<sign>`), whose query the server checks; the mini program's answer (WxSignResp JSON) comes
 * back through WXEntryActivity under EXTRA_SIGN. A confirmed signing calls
 * weChatSignSu() or aliPaySignSu().
 */
abstract class BaseSignActivity<V : BaseUserInfoAndPaymentViewModel> : ImmersiveActivity<V>(),
    PaymentSignListener, PaymentSignCallBackListener {

    /** The page of the app this screen stands for (1 guide, 2 main, 3 payment methods). */
    abstract fun providerPage(): Int

    /** The scheme Alipay's sign page returns to. */
    abstract fun providerScheme(): String?

    override fun doWeChatSign() = signWeChat()

    /**
     * Both sign actions use the city of the ride code screen.
     */
    override fun doAliPaySign() = signAlipay()

    /**
     * This does nothing by default. Subclasses override it to react to a confirmed WeChat signing.
     */
    override fun weChatSignSu() {}

    /**
     * This does nothing by default. Subclasses override it to react to a confirmed Alipay signing.
     */
    override fun aliPaySignSu() {}

    fun signWeChat(city: City = QrCodeFragment.mCurCity) {
        // The mini program answers WXEntryActivity, which brings its answer back to this page.
        WXEntryActivity.whereFrom = providerPage()
        mViewModel?.getWxchatSignPara(city)
    }

    fun signAlipay(city: City = QrCodeFragment.mCurCity) {
        // Without a scheme, Alipay's sign page could not return here, so nothing is requested.
        mViewModel?.getAliPayFreePayAuth(providerScheme() ?: return, city)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            aliPayFreePayPath.observe(this@BaseSignActivity, Observer { path ->
                try {
                    // If no app can open the path, startActivity throws, and the user sees the
                    // sign-fail toast instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
                } catch (e: Exception) {
                    showMToast(R.string.sign_fail)
                }
            })
            // Only status 1 counts as signed. Any other value is ignored here.
            weChatStatus.observe(this@BaseSignActivity, Observer { if (it == 1) weChatSignSu() })
            aliPayStatus.observe(this@BaseSignActivity, Observer { if (it == 1) aliPaySignSu() })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getStringExtra(WXEntryActivity.EXTRA_SIGN)?.let {
            // The extra holds the mini program's WxSignResp JSON, forwarded by WXEntryActivity.
            val resp = Gson().fromJson(it, WxSignResp::class.java)
            mViewModel?.checkWeChatSignStatus(resp.token, resp.ccmOpenid)
        }
        // An intent can carry the WeChat answer, the Alipay return, or neither. Without data, only
        // the WeChat check above runs.
        val data = intent?.data ?: return
        // Only a URI with this screen's scheme and a non-empty query is checked. The query is
        // passed still encoded.
        if (data.scheme == providerScheme() && !data.encodedQuery.isNullOrEmpty()) {
            mViewModel?.checkAliPaySignStatus(data.encodedQuery!!)
        }
    }
}
