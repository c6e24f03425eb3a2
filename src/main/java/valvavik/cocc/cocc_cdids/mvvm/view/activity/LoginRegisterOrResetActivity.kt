/*
 * Serves as both the registration screen and the password-reset screen, switching between them
 * with a flag read from the launch intent. In register mode it shows extra widgets, wires a login
 * link and builds clickable protocol links. Tapping the code button validates the phone and
 * network, then opens a machine-verification fragment whose callback asks the view model for an
 * SMS code. Tapping submit validates phone, code and password, hashes the password with
 * getMessageDigest and calls resetPassword or register. subscribeUi observes view-model LiveData
 * to drive the code button and to leave the screen when the view model reports success.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.LoginRegisterOrResetArgs
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.extentions.getMessageDigest
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.verifyPassword
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.LoginRegisterOrResetViewModel
import valvavik.cocc.cocc_cdids.widget.DialogProtocol

import kotlinx.android.synthetic.main.activity_login_register_or_reset.*

/**
 *@function 注册或重置的Activity
 */
class LoginRegisterOrResetActivity : FullScreenActivity<LoginRegisterOrResetViewModel>() {
    //是否是重置
    private var isReset: Boolean = false

    // Created on the first valid code tap and reused on later taps; its callback reads isReset and
    // the account field when it fires, not when it is built.
    private var mMachineVerifyFragment: MachineVerifyFragment? = null

    override fun isSetInnerLayoutFullScreen(): Boolean = true

    override fun providerViewModel(): Class<LoginRegisterOrResetViewModel>? = LoginRegisterOrResetViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_login_register_or_reset

    override fun initWidget() {
        // Decides the mode; only the register branch below changes the layout, so reset mode keeps
        // the layout's defaults.
        isReset = LoginRegisterOrResetArgs.deserializeFrom(intent).isReset
        if (!isReset) {
            val registerStr = getString(R.string.register)
            tv_register_guide.text = registerStr
            tv_register.text = registerStr
            tv_register_welcome.visibility = View.VISIBLE
            v_register_logo.visibility = View.VISIBLE
            cb_register_protocol.visibility = View.VISIBLE
            tv_register_protocol.visibility = View.VISIBLE
            tv_register_login.visibility = View.VISIBLE
            et_register_password.hint = getString(R.string.login_password)
            iv_register_back.setImageResource(R.drawable.svg_ic_close)
            group_register_invite.visibility = View.VISIBLE
            // The login link is only wired in register mode, matching its visibility.
            setOnClickListener(tv_register_login) {
                if (it == tv_register_login) {
                    startActivity(LoginActivity::class.java)
                }
            }
            setProtocolSpan()
        }
        // One listener serves three views and picks its branch by comparing the clicked view's
        // identity.
        setOnClickListener(iv_register_back, tv_register_code, tv_register) {
            if (it == iv_register_back) {
                this.onBackPressed()
            } else if (it == tv_register_code) {
                // The phone format is checked before connectivity, and the fragment is shown only
                // when both pass.
                if (!et_register_account.text.toString().verifyPhoneNum()) {
                    showMToast(R.string.error_length_phone)
                } else if (!isNetWorkIsConnected()) {
                    showMToast(R.string.network_error_retry)
                } else {
                    if (null == mMachineVerifyFragment) {
                        mMachineVerifyFragment = MachineVerifyFragment { sessionId: String, sign: String, token: String ->
                            mMachineVerifyFragment?.dismiss()
                            // The purpose string sent with the code request follows the mode, and
                            // the verification results are passed through unchanged.
                            mViewModel?.getSmsCode(et_register_account.text.toString(), if (isReset) "findpwd" else "register", sessionId, sign, token)
                            et_register_code.requestFocus()
                        }
                    }
                    mMachineVerifyFragment?.show(supportFragmentManager, "verify")
                }
            } else if (it == tv_register) {
                // Each also block returns from the whole click lambda on failure, so later fields
                // go unchecked; for example, a valid phone with an empty code shows
                // error_length_code and never tests the password.
                val phone = et_register_account.text.toString().also { phone ->
                    if (!phone.verifyPhoneNum()) {
                        showMToast(R.string.error_length_phone)
                        return@setOnClickListener
                    }
                }
                val code = et_register_code.text.toString().also { code ->
                    if (0 == code.length) {
                        showMToast(R.string.error_length_code)
                        return@setOnClickListener
                    }
                }
                val password = et_register_password.text.toString().also { password ->
                    if (!password.verifyPassword()) {
                        showMToast(R.string.error_password)
                        return@setOnClickListener
                    }
                }
                // Reset does not need the protocol box, so it goes straight to the view model.
                if (isReset) {
                    mViewModel?.resetPassword(phone, password.getMessageDigest(), code)
                } else {
                    if (!cb_register_protocol.isChecked) {
                        // An unticked box shows the dialog instead of registering; its positive
                        // button ticks the box and registers.
                        mProtocolDialog.show()
                    } else {
                        mViewModel?.register(phone, password.getMessageDigest(), code, et_invitation_code.text.toString())
                    }
                }
            }
        }
        // Swapping transformationMethod can move the cursor, so the text length is saved first and
        // the cursor is put back at the end.
        cb_register_password.setOnCheckedChangeListener { _, isChecked ->
            val length = et_register_password.text.length
            et_register_password.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            et_register_password.setSelection(length)
        }
        // The displayCutout inset only exists from API 28, so older devices skip this listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.cl_login_register_or_reset.setOnApplyWindowInsetsListener { view, insets ->
                val displayCutout = insets.displayCutout
                if (null != displayCutout) {
                    val layoutParams: ConstraintLayout.LayoutParams = iv_register_back.layoutParams as ConstraintLayout.LayoutParams
                    // The back icon's margins are replaced, not added to, by the cutout's safe
                    // insets on all four sides.
                    layoutParams.setMargins(displayCutout.safeInsetLeft, displayCutout.safeInsetTop, displayCutout.safeInsetRight, displayCutout.safeInsetBottom)
                }
                return@setOnApplyWindowInsetsListener insets.consumeSystemWindowInsets()
            }
        }
    }

    // Built on first use; the positive button reads the input fields at the moment of the click,
    // hashes the password and registers.
    private val mProtocolDialog: Dialog by lazy {
        return@lazy DialogProtocol(this).setPositiveButton(object : View.OnClickListener {
            override fun onClick(v: View) {
                cb_register_protocol.isChecked = true
                mProtocolDialog.dismiss()
                mViewModel?.register(et_register_account.text.toString(), et_register_password.text.toString().getMessageDigest(), et_register_code.text.toString(), et_invitation_code.text.toString())
            }
        })
    }

    /**
     *@function 设置协议跳转
     */
    private fun setProtocolSpan() {
        val protocolSpan = SpannableString(getString(R.string.protocol_register)).apply {
            val appearColor = Color.parseColor("#FFFFFF")
            // The span offsets depend on the string's length. Under 50 chars, the first link
            // covers 7 to 22 and the second covers 23 to the end. Otherwise they cover 23 to 68
            // and 73 to the end.
            val shortTextFlag = this.length < 50
            setSpan(object : ClickableSpan() {
                // Drawing is overridden so the link text uses the chosen colour without the
                // default underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = appearColor//设置字体颜色
                    ds.isUnderlineText = false//去掉下划线
                }

                override fun onClick(widget: View) {
                    // Opens the user-protocol page through WebArgs, with this activity as context.
                    WebArgs(WebActivity.userProtocolUrl).launch(this@LoginRegisterOrResetActivity)
                }
            }, if (shortTextFlag) 7 else 23, if (shortTextFlag) 22 else 68,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = appearColor//设置字体颜色
                    ds.isUnderlineText = false//去掉下划线
                }

                override fun onClick(widget: View) {
                    WebArgs(WebActivity.userPrivacyUrl).launch(this@LoginRegisterOrResetActivity)
                }
            }, if (shortTextFlag) 23 else 73, length,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        // ClickableSpan only receives taps with LinkMovementMethod, and the transparent highlight
        // hides the press colour.
        this.tv_register_protocol.movementMethod = LinkMovementMethod.getInstance()
        this.tv_register_protocol.highlightColor = Color.TRANSPARENT
        this.tv_register_protocol.text = protocolSpan
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Enables or disables the code button with each value the view model emits.
            mSmsEnable.observe(this@LoginRegisterOrResetActivity, Observer { enable ->
                this@LoginRegisterOrResetActivity.tv_register_code.isEnabled = enable
            })
            // The emitted value is ignored; any emission resets the button text to get_code_again.
            mSmsText.observe(this@LoginRegisterOrResetActivity, Observer {
                this@LoginRegisterOrResetActivity.tv_register_code.text = getString(R.string.get_code_again)
            })
            mCountDown.observe(this@LoginRegisterOrResetActivity, Observer {
                // Each countdown value is formatted into count_down_time on the code button.
                this@LoginRegisterOrResetActivity.tv_register_code.text = getString(R.string.count_down_time, it)
            })
            mRegisterOrResetStatus.observe(this@LoginRegisterOrResetActivity, Observer {
                // The emitted value is ignored. Reset mode goes back, and register mode moves on
                // to PaymentGuideActivity through startActivityFinish.
                if (isReset) {
                    onBackPressed()
                } else {
                    startActivityFinish(PaymentGuideActivity::class.java)
                }
            })
        }
    }
}
