/*
 * Drives a login screen that offers password login, SMS-code login, and Alipay or WeChat
 * third-party login. Network work goes to LoginViewModel, and the screen reacts to its LiveData in
 * subscribeUi. Every login path first checks the protocol checkbox; if it is unticked, the path is
 * recorded in mCurOperation and mProtocolDialog is shown, and its confirm button ticks the box and
 * replays that path. A successful login routes to PaymentGuideActivity or MainActivity by the
 * free-payment statuses, while new third-party users are sent to NewUserActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_login.*

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.args.LoginArgs
import valvavik.cocc.cocc_cdids.args.LoginRegisterOrResetArgs
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getMessageDigest
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.LoginViewModel
import valvavik.cocc.cocc_cdids.thirdpay.AliPayHelper
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.widget.DialogProtocol

class LoginActivity : FullScreenActivity<LoginViewModel>() {
    /**
     * Filled from the launching intent in getBundleData and read only in onBackPressed; a null
     * value counts as false there.
     */
    private var mLoginArgs: LoginArgs? = null

    //是否是短信登录
    var isCodeLogin = false

    //获取短信验证码的fragment
    var mMachineVerifyFragment: MachineVerifyFragment? = null

    /**
     * Holds the second element of the Alipay auth2 result, set just before it is sent to
     * loginWithThird with the "alipay" channel.
     */
    var mAuthCode: String? = null

    //支付宝登录
    val mAliPayHelper: AliPayHelper by lazy { AliPayHelper(this) }

    //协议拉起
    val mProtocolDialog: Dialog by lazy {
        // The positive-button lambda refers to mProtocolDialog itself; this works because the
        // lambda only runs after the lazy value has been built and shown.
        DialogProtocol(this)
                .setPositiveButton {
                    findViewById<CheckBox>(R.id.cb_login_protocol).isChecked = true
                    mProtocolDialog.dismiss()
                    // Replays the action saved in mCurOperation, mirroring the click handler:
                    // index 0 sends the password digest with type 1, index 1 the raw SMS code with
                    // type 2, index 2 Alipay and index 3 WeChat; an empty mCurOperation only ticks
                    // the box.
                    if (mCurOperation == mOperations[0]) {

                        mViewModel?.login(et_login_account.text.toString(), et_login_password.text.toString().getMessageDigest(), 1)

                    } else if (mCurOperation == mOperations[1]) {

                        mViewModel?.login(et_login_account.text.toString(), et_login_code.text.toString(), 2)

                    } else if (mCurOperation == mOperations[2]) {

                        mViewModel?.loginAliPay()

                    } else if (mCurOperation == mOperations[3]) {

                        mViewModel?.loginWeChat()
                    }
                }
    }

    //短信登录提示
    private val mSmsLimitDialog: Dialog by lazy {

        // Shown whenever mSmsLimit emits; confirming falls back to password login through
        // switchLoginMethod(false).
        createNormalDialog(this, -1,
                R.string.sms_limit_hint,
                positiveText = R.string.sms_limit_positive,
                positive = DialogInterface.OnClickListener { dialog, _ ->
                    switchLoginMethod(false)
                    dialog.dismiss()
                },
                negativeText = R.string.cancel,
                negativeListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, canceledOnOutside = true, cancelable = true)
    }

    //登录操作
    val mOperations = arrayOf("password", "code", "ali", "wechat")
    /**
     * Empty until a protocol check fails, then holds one mOperations entry; compared by string
     * equality in the protocol dialog.
     */
    var mCurOperation = ""

    override fun providerViewModel(): Class<LoginViewModel>? {
        return LoginViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getBundleData() {
        mLoginArgs = LoginArgs.deserializeFrom(intent)
    }

    /**
     * One shared listener dispatches by view identity, and every branch returns early, so each
     * click triggers at most one action.
     */
    override fun initWidget() {

        //register代表注册 reset代表重设密码
        setOnClickListener(tv_login_register, iv_login_close, tv_login_code,
                tv_login, tv_login_switch, tv_login_forget, btn_we_chat_login, btn_ali_pay_login, view_language) { view ->
            if (view == tv_login_register) {
                LoginRegisterOrResetArgs(false).launch(this@LoginActivity)
                return@setOnClickListener
            }
            if (view == iv_login_close) {
                onBackPressed()
                return@setOnClickListener
            }
            if (view == view_language) {
                SpHelper.getInstance().saveLanguageChangeLocation("login")
                // Flips between Chinese and the other language, and stores "login" as the place
                // the change was made before restartApplication rebuilds the app.
                LanguageUtil.changeAppLanguage(this@LoginActivity, !LanguageUtil.isChinese())
                restartApplication()
                return@setOnClickListener
            }
            if (view == tv_login_code) {
                if (!et_login_account.text.toString().verifyPhoneNum()) {
                    showMToast(R.string.error_length_phone)
                    return@setOnClickListener
                }
                //检测网络连接状况
                if (!isNetWorkIsConnected(this@LoginActivity)) {
                    showMToast(R.string.network_error_retry)
                    return@setOnClickListener
                }
                // The fragment is created once and reused; its callback reads the account field
                // when the challenge completes, so the code goes to whatever number is in the
                // field then, not necessarily the one validated at click time.
                if (mMachineVerifyFragment == null) {
                    mMachineVerifyFragment = MachineVerifyFragment { sessionId, sign, token ->
                        mMachineVerifyFragment?.dismiss()
                        mViewModel?.getSmsCode(et_login_account.text.toString(),
                                "login", sessionId, sign, token)
                        et_login_code.requestFocus()
                    }
                }
                mMachineVerifyFragment?.show(supportFragmentManager, "verify")
                return@setOnClickListener
            }
            if (view == tv_login) {
                val phone = et_login_account.text.toString()
                if (!phone.verifyPhoneNum()) {
                    showMToast(R.string.error_length_phone)
                    return@setOnClickListener
                }
                // Password mode rejects an empty password, then checks the protocol, then sends
                // the getMessageDigest of the password with type 1; code mode sends the raw code
                // with type 2.
                if (!isCodeLogin) {
                    val password = et_login_password.text.toString()
                    if (password.isEmpty()) {
                        showMToast(R.string.error_length_password)
                        return@setOnClickListener
                    }
                    if (!cb_login_protocol.isChecked) {
                        mCurOperation = mOperations[0]
                        mProtocolDialog.show()
                        return@setOnClickListener
                    }
                    mViewModel?.login(phone, password.getMessageDigest(), 1)

                }else{
                    val code = et_login_code.text.toString()
                    if (code.isEmpty()) {
                        showMToast(R.string.error_length_code)
                        return@setOnClickListener
                    }
                    if (!cb_login_protocol.isChecked) {
                        mCurOperation = mOperations[1]
                        mProtocolDialog.show()
                        return@setOnClickListener
                    }
                    mViewModel?.login(phone, code, 2)
                }
                return@setOnClickListener
            }

            if (view == tv_login_switch) {
                switchLoginMethod(!isCodeLogin)
                return@setOnClickListener
            }
            if (view == tv_login_forget) {
                LoginRegisterOrResetArgs(true).launch(this@LoginActivity)
                return@setOnClickListener
            }

            //微信登录
            if (view == btn_we_chat_login) {
                if (!cb_login_protocol.isChecked) {
                    mCurOperation = mOperations[3]
                    mProtocolDialog.show()
                    return@setOnClickListener
                }
                mViewModel?.loginWeChat()
                return@setOnClickListener
            }
            //支付宝登录
            if (view == btn_ali_pay_login) {
                if (!cb_login_protocol.isChecked) {
                    mCurOperation = mOperations[2]
                    mProtocolDialog.show()
                    return@setOnClickListener
                }
                mViewModel?.loginAliPay()
                return@setOnClickListener
            }
        }

        // The caret position is saved before swapping the transformation method and restored
        // afterwards, so toggling visibility leaves the caret at the end of the text.
        findViewById<CheckBox>(R.id.cb_login_password).setOnCheckedChangeListener { buttonView, isChecked ->
            val curL = et_login_password.text.length
            et_login_password.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            et_login_password.setSelection(curL)
        }

        setProtocolSpan()

        //为刘海屏留出安全边距
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later, the display cutout's safe insets become margins on the register
            // link, with 10dp extra on top and 16dp on the right; a top inset of 80px gives 80px
            // plus dpToPx(10).
            cl_login.setOnApplyWindowInsetsListener { v, insets ->
                insets.displayCutout?.let {
                    (tv_login_register.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                            it.safeInsetLeft,
                            it.safeInsetTop + dpToPx(10),
                            it.safeInsetRight + dpToPx(16),
                            it.safeInsetBottom
                    )
                }
                // Consumes the system window insets so they are not passed on again.
                insets.consumeSystemWindowInsets()
            }
        }

        // The language icon shows the current language, and the same check decides which way the
        // language button switches.
        view_language.setBackgroundResource(if (LanguageUtil.isChinese()) R.drawable.svg_language_chinese else R.drawable.svg_language_english)
    }

    /**
     * The is_from boolean extra, which defaults to false, is passed to thenNoResult, which gates a
     * WeChat third-party login using the we_chat_token extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            getBooleanExtra("is_from", false).thenNoResult {
                mViewModel?.loginWithThird(getStringExtra("we_chat_token"), "wechat") }
        }


    }

    //切换登录方式
    fun switchLoginMethod(isCodeLogin: Boolean) {
        // Password views become INVISIBLE, so they keep their space, while the code views become
        // GONE in password mode; the two labels swap so the switch link always names the other
        // mode.
        this.isCodeLogin = isCodeLogin
        et_login_password.visibility = if (isCodeLogin) View.INVISIBLE else View.VISIBLE
        cb_login_password.visibility = if (isCodeLogin) View.INVISIBLE else View.VISIBLE
        tv_login_forget.visibility = if (isCodeLogin) View.INVISIBLE else View.VISIBLE
        et_login_code.visibility = if (isCodeLogin) View.VISIBLE else View.GONE
        tv_login_code.visibility = if (isCodeLogin) View.VISIBLE else View.GONE
        tv_login_switch.text = getString(if (isCodeLogin) R.string.login_by_password else R.string.login_by_code)
        tv_login_guide.text = getString(if (isCodeLogin) R.string.login_by_code else R.string.login)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            // Enables or disables the get-code button, so it cannot be tapped while a countdown is
            // running.
            mSmsEnable.observe(this@LoginActivity, Observer {
                tv_login_code.isEnabled = it
            })

            mSmsText.observe(this@LoginActivity, Observer {
                // The emitted value is ignored; any emission resets the label to the
                // get-code-again text.
                tv_login_code.text = getString(R.string.get_code_again)
            })

            mSmsLimit.observe(this@LoginActivity, Observer {
                mSmsLimitDialog.show()
            })

            mCountDown.observe(this@LoginActivity, Observer {
                tv_login_code.text = getString(R.string.count_down_time, it)
            })

            mLoginStatus.observe(this@LoginActivity, Observer {
                // The payment guide is shown only when both statuses are 0; for example, WeChat 0
                // with Alipay 1 goes straight to MainActivity.
                if (it.wechatFreePaymentStatus == 0 && it.alipayFreePaymentStatus == 0) {
                    startActivityFinish(this@LoginActivity,PaymentGuideActivity::class.java)
                } else {
                    MainActivity.goMainActivity(this@LoginActivity)
                    finish()
                }
            })
            aliPayRealNameVerificationData.observe(this@LoginActivity,Observer {
                // Runs Alipay authorization with the view model's data; an empty auth code in the
                // result's second element is ignored, and errors are logged under "login" and
                // shown as a toast.
                mAliPayHelper.auth2(it).subscribe({
                    (!TextUtils.isEmpty(it.second)).thenNoResult {
                        mAuthCode = it.second
                       mViewModel?.loginWithThird(mAuthCode!!,"alipay")
                    }
                }, {
                    logE(it.message, "login")
                    showMToast(R.string.error_login_ali)
                })
            })
            mThirdLoginNewUserResult.observe(this@LoginActivity,Observer {
                // The pair's first element is passed as "channel" and the second as "thirdInfo",
                // and this login screen is then finished.
                startActivityWithBundle(this@LoginActivity,NewUserActivity::class.java, Bundle().apply {
                    putString("channel",it.first)
                    putString("thirdInfo",it.second)
                })
                finish()
            })
        }

    }

    override fun onBackPressed() {

        (mLoginArgs?.isLoginSuStartMain ?: false).thenNoResult {
            startActivity(this@LoginActivity, MainActivity::class.java)
        }
        super.onBackPressed()
    }

    //登录协议跳转
    private fun setProtocolSpan() {
        val protocolStrBuilder: SpannableString = SpannableString(getString(R.string.protocol_login))
        val mColor = Color.parseColor("#FFFFFF")
        protocolStrBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = mColor
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebArgs(WebActivity.userPrivacyUrl).launch(this@LoginActivity)
            }
        }, if (protocolStrBuilder.length < 23) 7 else 23, protocolStrBuilder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the press highlight.
        findViewById<TextView>(R.id.tv_login_protocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_login_protocol).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tv_login_protocol).text = protocolStrBuilder
    }

    override fun onResume() {
        super.onResume()
        // Clears the MainActivity flag every time this screen comes to the front.
        MainActivity.isJumpLogin = false
    }



}
