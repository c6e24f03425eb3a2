/*
 * Signs up a new user by phone number and SMS code. Tapping the code button checks the number and
 * the network, then shows a machine-verification dialog; its callback asks the view model for a
 * "register" SMS code. Tapping login sends phone, code and the channel and thirdInfo intent extras
 * to the view model. The view model's LiveData then drives the code button's enabled state and
 * countdown text, and picks the screen to open after login.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.NewUserViewModel

class NewUserActivity: BaseActivity<NewUserViewModel>() {
    /**
     * Read from the intent in getBundleData and passed unchanged to loginWithNewUser, so either
     * can be null when the extra is absent.
     */
    private var mThirdInfo: String? = null
    private var mChannel: String? = null
    /**
     * Created on the first code request that passes validation and reused for every later request.
     */
    private var mMachineVerifyFragment: MachineVerifyFragment? = null

    override fun providerViewModel(): Class<NewUserViewModel> =
        NewUserViewModel::class.java

    override fun getBundleData() {
        mThirdInfo = intent.getStringExtra("thirdInfo")
        mChannel = intent.getStringExtra("channel")
    }

    override fun providerLayoutId(): Int =
        R.layout.activity_new_user

    override fun initWidget() {
        // The clicked view is matched by equality against views looked up again on each click.
        val lis = View.OnClickListener {
            when (it) {
                findViewById<ImageView>(R.id.iv_new_user_close) -> onBackPressed()
                findViewById<TextView>(R.id.tv_new_user_code) -> {
                    val phone = findViewById<EditText>(R.id.et_new_user_account).text.toString()
                    if (!phone.verifyPhoneNum()) showMToast(R.string.error_length_phone)
                    else if (!isNetWorkIsConnected(this)) showMToast(R.string.network_error_retry)
                    else {
                        if (mMachineVerifyFragment == null) {
                            // The callback closes the dialog before requesting the SMS code, so
                            // the dialog is gone while the request runs.
                            mMachineVerifyFragment = MachineVerifyFragment{ sessionId, sign, token ->
                                mMachineVerifyFragment?.dismiss()
                                // The phone is read again here rather than taken from the click,
                                // so an edit made while the dialog was open is the number sent.
                                mViewModel?.getSmsCode(findViewById<EditText>(R.id.et_new_user_account).text.toString(), "register",
                                    sessionId, sign, token)

                                // Moves the cursor to the code field so the user can type the SMS
                                // code right away.
                                findViewById<EditText>(R.id.et_new_user_code).requestFocus()
                            }
                        }
                        mMachineVerifyFragment?.show(supportFragmentManager, "verify")
                    }
                }
                findViewById<TextView>(R.id.tv_login) -> {
                    val phone = findViewById<EditText>(R.id.et_new_user_account).text.toString()
                    // Kept as the raw text so that both null and empty input fail the
                    // isNullOrEmpty check below.
                    val code = findViewById<EditText>(R.id.et_new_user_code).text
                    if (!phone.verifyPhoneNum()) showMToast(R.string.error_length_phone)
                    else if (code.isNullOrEmpty()) showMToast(R.string.error_length_code)
                    else mViewModel?.loginWithNewUser(phone, code.toString(), mChannel, mThirdInfo)
                }
            }
        }
        setOnClickListener(
            findViewById<ImageView>(R.id.iv_new_user_close), findViewById<TextView>(R.id.tv_new_user_code), findViewById<TextView>(R.id.tv_login), listener = lis)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            this.mSmsEnable.observe(this@NewUserActivity, Observer { findViewById<TextView>(R.id.tv_new_user_code).isEnabled = it })
            // The emitted value is ignored; every emission resets the button text to the
            // get-code-again string.
            this.mSmsText.observe(this@NewUserActivity, Observer { findViewById<TextView>(R.id.tv_new_user_code).text = getString(R.string.get_code_again) })
            this.mCountDown.observe(this@NewUserActivity, Observer { findViewById<TextView>(R.id.tv_new_user_code).text = getString(R.string.count_down_time, it) })
            this.mLoginStatus.observe(this@NewUserActivity, Observer {
                // The payment guide opens only when both free-payment statuses are 0; for example,
                // wechat 1 and alipay 0 goes to the main screen.
                if (it.wechatFreePaymentStatus == 0 && it.alipayFreePaymentStatus == 0) {
                    startActivityFinish(PaymentGuideActivity::class.java)
                } else {
                    MainActivity.goMainActivity(this@NewUserActivity)
                    finish()
                }
            })
        }

    }

    /**
     * Replaces the default back handling without calling super and routes to LoginActivity; the
     * close icon also leads here.
     */
    override fun onBackPressed() {
        startActivityFinish(LoginActivity::class.java)
    }
}
