/*
 * Lets the signed-in user change their password, either by typing the old password or, after
 * tapping "forget", with an SMS code sent to their phone. initWidget wires one click listener, a
 * show-password checkbox and text watchers; subscribeUi reacts to view-model LiveData for the SMS
 * button and for success. The isSms flag holds the current mode: it is set by the forget click,
 * cleared by back, and read when submitting and when enabling the confirm button. Passwords go to
 * the view model only as getMessageDigest hashes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.SuccessArgs
import valvavik.cocc.cocc_cdids.extentions.getMessageDigest
import valvavik.cocc.cocc_cdids.extentions.hidePhoneDetail
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.extentions.verifyPassword
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ManagerCodeUpdateViewModel

/**
 * Implements TextWatcher itself so one instance can watch all three input fields.
 */
class ManagerCodeUpdateActivity : BaseActivity<ManagerCodeUpdateViewModel>() , TextWatcher {

    override fun providerViewModel(): Class<ManagerCodeUpdateViewModel> = ManagerCodeUpdateViewModel::class.java

    override fun initWidget() {
        val user = UserManager.getInstance().user
        // With no user or no mobile this is an empty string, and that value is still passed on to
        // the SMS requests below.
        val mobile = user?.mobile ?: ""
        findViewById<TextView>(R.id.tv_code_update_phone).text = getString(R.string.password_update_phone, hidePhoneDetail(mobile))
        //按钮点击回调
        val listener = View.OnClickListener { view ->
            val ensure = findViewById<TextView>(R.id.tv_code_update_ensure)
            val machineGet = findViewById<TextView>(R.id.tv_code_update_get)
            val forget = findViewById<TextView>(R.id.tv_code_update_forget)
            // Matches the clicked view by identity against views looked up again on each click.
            when (view) {
                ensure -> {
                    //修改密码点击事件
                    val newPassWord = findViewById<EditText>(R.id.et_code_update_new_pwd).text.toString()
                    // The rule is checked on the plain text; only afterwards is the password
                    // hashed.
                    if (newPassWord.verifyPassword()) {
                        // In SMS mode the mobile, the raw SMS code and the hashed new password go
                        // to resetPassword; otherwise both old and new passwords are hashed for
                        // updatePassword.
                        if (isSms) {
                            mViewModel?.resetPassword(mobile, findViewById<EditText>(R.id.et_code_update_sms).text.toString(),
                                    newPassWord.getMessageDigest())
                        }else {
                            mViewModel?.updatePassword(findViewById<EditText>(R.id.et_code_update_old_pwd).text.toString().getMessageDigest(),
                                    newPassWord.getMessageDigest())
                        }
                    }else {
                        toastShort(R.string.error_password)
                    }
                }
                forget -> {
                    //忘记密码点击切换到短信界面
                    isSms = true
                    switchToSms(isSms)
                }
                machineGet -> {
                    //点击发送短信验证码
                    if (isNetWorkIsConnected(this)) {
                        // Created once and reused on later taps; its callback closes the dialog
                        // and passes the verification's sessionId, sign and token on to the SMS
                        // request.
                        if (mMachineVerifyFragment == null) {
                            mMachineVerifyFragment = MachineVerifyFragment{sessionId, sign, token ->
                                mMachineVerifyFragment?.dismiss()
                                mViewModel?.getSmsCode(mobile, sessionId, sign, token)
                            }
                        }
                        mMachineVerifyFragment?.show(supportFragmentManager, "verify")
                    }else {
                        // With no network, no dialog is shown and no request is made.
                        showMToast(R.string.network_error_retry)
                    }
                }
            }
        }
        val views = arrayOf(findViewById<TextView>(R.id.tv_code_update_ensure),
                findViewById<TextView>(R.id.tv_code_update_forget),
                findViewById<TextView>(R.id.tv_code_update_get))
        setOnClickListener(views, listener)
        //密码设置是否可见操作
        findViewById<CheckBox>(R.id.cb_man_code_password).setOnCheckedChangeListener { _, b ->
            val newView = findViewById<EditText>(R.id.et_code_update_new_pwd)
            val length = newView.text.length
            // Changing the transformation method moves the cursor, so the length is read first and
            // setSelection puts the cursor back at the end.
            newView.transformationMethod = if (b) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
            newView.setSelection(length)
        }

        // Every edit in any of these fields reruns afterTextChanged to update the confirm button.
        findViewById<EditText>(R.id.et_code_update_sms).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_code_update_new_pwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_code_update_old_pwd).addTextChangedListener(this)
    }

    /**
     * 监听全局数据变化
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            //短信验证码发送成功，倒计时按钮开启
            mSmsEnable.observe(this@ManagerCodeUpdateActivity, Observer { t ->
                findViewById<TextView>(R.id.tv_code_update_get).isEnabled = t
            })
            //短信验证码发送成功，修改文字
            mSmsText.observe(this@ManagerCodeUpdateActivity, Observer {
                // The emitted value is ignored; each emission sets the same fixed text.
                findViewById<TextView>(R.id.tv_code_update_get).text = getString(R.string.get_code_again)
            })

            //短信验证码再次发送倒计时后缀
            mCountDown.observe(this@ManagerCodeUpdateActivity, Observer { t ->
                findViewById<TextView>(R.id.tv_code_update_get).text = getString(R.string.count_down_time, t)
            })
            //密码修改成功后，跳转到成功页面
            mUpdateCode.observe(this@ManagerCodeUpdateActivity, Observer { t ->
                if (t) {
                    // The third argument is left empty, and isToMain is set to true.
                    SuccessArgs(getString(R.string.password_update),
                            getString(R.string.modify_su),
                            "",
                            isToMain = true).launch(this@ManagerCodeUpdateActivity)
                }
            })
        }
    }
    /**
     * Starts false, which means old-password mode.
     */
    private var isSms = false
    private var mMachineVerifyFragment : MachineVerifyFragment? = null

    /**
     * In SMS mode, back returns to old-password mode rather than leaving the screen.
     */
    override fun onBackPressed() {
        if (isSms) {
            isSms = false
            switchToSms(isSms)
        }else super.onBackPressed()
    }

    //转换到sms界面
    private fun switchToSms(sms : Boolean) {
        // Given true, this shows the phone line, the get-code button and the SMS field, and hides
        // the old-password field and the forget link; false reverses each of these.
        findViewById<TextView>(R.id.tv_code_update_phone).visibility = if (sms) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_code_update_get).visibility = if (sms) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.et_code_update_sms).visibility = if (sms) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.et_code_update_old_pwd).visibility = if (sms) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_code_update_forget).visibility = if (sms) View.GONE else View.VISIBLE
        // The same label switches between the SMS-code and old-password captions.
        findViewById<TextView>(R.id.tv_code_update_sms).text = getString(if (sms) R.string.phone_code else R.string.password_old)
    }

    override fun afterTextChanged(editText: Editable?) {
        val ensure = findViewById<TextView>(R.id.tv_code_update_ensure)
        // For example, in SMS mode a new password "abc" with an empty SMS field leaves the button
        // disabled even if the old-password field has text; the inactive mode's field is never
        // checked.
        ensure.isEnabled = !findViewById<EditText>(R.id.et_code_update_new_pwd).text.isNullOrEmpty() &&
                ((isSms && !findViewById<EditText>(R.id.et_code_update_sms).text.isNullOrEmpty()) ||
                        (!isSms && !findViewById<EditText>(R.id.et_code_update_old_pwd).text.isNullOrEmpty()))
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    override fun beforeTextChanged(c: CharSequence?, i: Int, j: Int, k: Int) {

    }

    override fun onTextChanged(c: CharSequence?, i: Int, j: Int, k: Int) {

    }

    /**
     * These overrides give the base activity its title, toolbar, layout and up-button setting.
     */
    override fun providerTitle(): Int = R.string.password_update

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerLayoutId(): Int = R.layout.activity_manager_code_update

    override fun setHomeAsUpEnabled(): Boolean = true
}
