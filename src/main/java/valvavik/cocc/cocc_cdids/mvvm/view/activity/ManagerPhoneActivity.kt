/*
 * Implements the screen for replacing the account's phone number. It shows the current number
 * masked, and the update link reveals an edit panel. Requesting a code checks the number and the
 * network, then opens a machine-verification dialog whose callback asks ManagerPhoneViewModel for
 * an SMS code. Confirming sends the number and code to the same view model. Its LiveData streams
 * set the code button's state and text, and a successful update logs the user out and opens
 * MainActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.hidePhoneDetail
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ManagerPhoneViewModel

/**
 * description ： 手机号管理
 */
class ManagerPhoneActivity : BaseActivity<ManagerPhoneViewModel>(), TextWatcher {

    /**
     * Created lazily on the first code request and reused afterwards, so the same dialog and
     * callback serve every later tap.
     */
    private var mMachineVerifyFragment: MachineVerifyFragment? = null
    /**
     * These overrides supply the view model class, toolbar, layout, title and up-button setting to
     * BaseActivity.
     */
    override fun providerViewModel(): Class<ManagerPhoneViewModel> = ManagerPhoneViewModel::class.java

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerLayoutId(): Int = R.layout.activity_manager_phone

    override fun providerTitle(): Int = R.string.phone_update

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        val accountPhone: TextView = findViewById(R.id.tv_account_phone)
        val user = UserManager.getInstance().user
        // The raw mobile number is never placed in this view; only the hidePhoneDetail form is
        // shown, and a missing user passes null to it.
        accountPhone.text = user?.mobile.hidePhoneDetail()
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v) {
                    // Each branch looks its view up again and compares it with the clicked view,
                    // so only the three views registered below can match.
                    findViewById<TextView>(R.id.tv_account_phone_update) -> {
                        val phoneDetail: ConstraintLayout = findViewById(R.id.cl_account_phone)
                        phoneDetail.visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_account_phone1_get) -> {
                        //获取短信验证码
                        val phoneEdit: EditText = findViewById(R.id.et_account_phone1)

                        // A badly formed number stops the request before the network check or the
                        // dialog, so no verification is spent on it.
                        if (!phoneEdit.text.toString().verifyPhoneNum()) {
                            showMToast(R.string.error_length_phone)
                            return
                        }
                        if (!isNetWorkIsConnected(this@ManagerPhoneActivity)) {
                            showMToast(R.string.network_error_retry)
                            return
                        }
                        // phoneEdit always refers to the same EditText, so the callback reads
                        // whatever number is typed when verification finishes, not when the dialog
                        // was created.
                        if (mMachineVerifyFragment == null) {
                            mMachineVerifyFragment =
                                MachineVerifyFragment { sessionId, sig, token ->
                                    mMachineVerifyFragment?.dismiss()
                                    // The three values from the verification dialog are forwarded
                                    // with the number so the view model can send the SMS request.
                                    mViewModel?.getSmsCode(
                                        phoneEdit.text.toString(),
                                        sessionId,
                                        sig,
                                        token
                                    )
                                    //获取焦点
                                    val editCode: EditText = findViewById(R.id.et_account_phone1_code)
                                    editCode.requestFocus()
                                }
                        }
                        mMachineVerifyFragment?.show(supportFragmentManager, "verify")
                    }
                    // The format check runs again here because the button's enabled state only
                    // ensures both fields are non-empty.
                    findViewById<TextView>(R.id.tv_account_phone_ensure) -> {
                        val phoneEdit: EditText = findViewById(R.id.et_account_phone1)
                        val phone = phoneEdit.text.toString()
                        if (!phone.verifyPhoneNum()) {
                            showMToast(R.string.error_length_phone)
                            return
                        }
                        val editCode: EditText = findViewById(R.id.et_account_phone1_code)
                        val smsCode = editCode.text.toString()
                        // The code is only required to be non-empty; its length and content are
                        // left to the update request.
                        if (smsCode.isEmpty()) {
                            showMToast(R.string.error_length_code)
                            return
                        }
                        mViewModel?.updatePhone(phone, smsCode)
                    }
                }
            }

        }
        setOnClickListener(
            arrayOf(
                findViewById(R.id.tv_account_phone_update),
                findViewById(R.id.tv_account_phone1_get),
                findViewById(R.id.tv_account_phone_ensure)
            ), listener
        )
        findViewById<EditText?>(R.id.et_account_phone1).addTextChangedListener(this)
        findViewById<EditText?>(R.id.et_account_phone1_code).addTextChangedListener(this)
    }

    /**
     * While the edit panel is visible, the first back press hides it, and a second one leaves the
     * screen.
     */
    override fun onBackPressed() {
        //修改手机号布局显示时先将其隐藏
        val phoneEditLayout: ConstraintLayout? = findViewById(R.id.cl_account_phone)
        // isShown is true only when the panel and all its ancestors are visible.
        if (phoneEditLayout!!.isShown) {
            phoneEditLayout.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mSmsEnable.observe(this@ManagerPhoneActivity, Observer {
                val btn: TextView = findViewById(R.id.tv_account_phone1_get)
                btn.isEnabled = it
            })
            // The emitted value is ignored; the button always switches to the fixed "get again"
            // text.
            mSmsText.observe(this@ManagerPhoneActivity, Observer {
                val btn: TextView = findViewById(R.id.tv_account_phone1_get)
                btn.text = getString(R.string.get_code_again)
            })
            // Each emitted value is formatted into the countdown string, so a value of 30 shows as
            // the countdown text for 30.
            mCountDown.observe(this@ManagerPhoneActivity, Observer {
                val btn: TextView = findViewById<TextView>(R.id.tv_account_phone1_get)
                btn.text = getString(R.string.count_down_time, it)
            })
            mUpdatePhone.observe(this@ManagerPhoneActivity, Observer {
                if (it) {
                    //更新手机号，重新登陆
                    toastShort(R.string.success_phone_update)
                    // The session is cleared before MainActivity opens, so the new screen starts
                    // without the old login.
                    UserManager.getInstance().logOut()
                    MainActivity.goMainActivity(this@ManagerPhoneActivity)
                }
            })
        }
    }
    /**
     * Both fields share this watcher, so the state is recomputed from both fields whichever one
     * changed. For example, a typed number with an empty code keeps confirm disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        val loginEnable: TextView = findViewById(R.id.tv_account_phone_ensure)
        val phone: EditText = findViewById(R.id.et_account_phone1)
        loginEnable.isEnabled =
            !phone.text.isNullOrEmpty() && !findViewById<EditText>(R.id.et_account_phone1_code).text.isNullOrEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
