/*
 * Password setting screen. The confirm button is enabled only while the input reaches the minimum
 * length from resources. A tap checks the text with verifyPassword before passing its digest to
 * the view model. The screen then waits on mSetCode: a true value opens the success screen, and a
 * false one leaves the screen as it is.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.SuccessArgs
import valvavik.cocc.cocc_cdids.extentions.getMessageDigest
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.extentions.verifyPassword
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ManagerCodeSetViewModel

/**
 * 设置密码页面
 */
class ManagerCodeSetActivity : BaseActivity<ManagerCodeSetViewModel>() {

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_manager_code_set

    override fun providerTitle(): Int = R.string.password_set

    override fun providerViewModel(): Class<ManagerCodeSetViewModel> = ManagerCodeSetViewModel::class.java

    override fun initWidget() {
        // Read once during setup, and the watcher below keeps using this value.
        val codeMinLength = resources.getInteger(R.integer.limit_pwd_min)
        findViewById<EditText>(R.id.et_set_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // not useful
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // not useful
            }

            override fun afterTextChanged(s: Editable?) {
                // A null or short text disables the button; for example, with a minimum of 6, five
                // characters keep it off and the sixth turns it on.
                findViewById<TextView>(R.id.tv_set_code_ensure).isEnabled = s != null && s.length >= codeMinLength
            }
        })
        findViewById<TextView>(R.id.tv_set_code_ensure).setOnClickListener {
            val password = findViewById<EditText>(R.id.et_set_code).text.toString()
            // Length alone is not enough: text failing verifyPassword gives an error toast and
            // sends no request.
            if (password.verifyPassword()) {
                // The view model receives the getMessageDigest result, not the typed text, and a
                // null view model makes this a no-op.
                mViewModel?.setPassword(password.getMessageDigest())
            } else {
                toastShort(R.string.error_password)
            }
        }
    }

    override fun subscribeUi() {
        // Base subscriptions are set up before this screen adds its own.
        super.subscribeUi()

        mViewModel?.mSetCode?.observe(this, Observer { isSuccess ->
            if (isSuccess) {
                SuccessArgs(getString(R.string.password_set), getString(R.string.password_set_success), "", true).launch(this)
            }
        })
    }

}
