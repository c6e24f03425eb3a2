/*
 * Final step of account removal: a confirm tap passes the reason from the previous screen to
 * AccountDestroyViewModel.destroyAccount, and subscribeUi watches mResult. On true, the screen
 * shows a toast, logs the user out through UserManager and restarts navigation at the home and
 * login screens.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.graphics.Color
import android.view.Window

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.AccountDestroyViewModel

import kotlinx.android.synthetic.main.activity_account_destroy_step3.*

class AccountDestroyStep3Activity : BaseActivity<AccountDestroyViewModel>() {

    // Taken from the "reason" intent extra; it stays null when the extra is missing and is passed
    // on unchanged.
    private var reason: String? = null

    override fun providerLayoutId(): Int {
        return R.layout.activity_account_destroy_step3
    }

    override fun providerViewModel(): Class<AccountDestroyViewModel> =
        AccountDestroyViewModel::class.java

    override fun providerTitle(): Int {
        return R.string.account_destroy
    }

    override fun providerToolbar(): Toolbar {
        return top_toolbar
    }

    override fun getBundleData() {
        reason = intent.getStringExtra("reason")
    }

    override fun initWidget() {
        val window: Window = window
        window.statusBarColor = Color.parseColor("#FFFFFF")

        setOnClickListener(tv_account_destroy_ensure) {
            if (it == tv_account_destroy_ensure) {
                mViewModel?.destroyAccount(reason)
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mResult?.observe(this, Observer {
            // Only a true result acts; false leaves the user on this screen with no message from
            // this observer.
            if (it) {
                showMToast(R.string.destroy_success)
                UserManager.getInstance().logOut()
                //打开首页，并在其上打开登录页
                startActivities(arrayOf(Intent(this, MainActivity::class.java), Intent(this, LoginActivity::class.java)))
            }
        })
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

}
