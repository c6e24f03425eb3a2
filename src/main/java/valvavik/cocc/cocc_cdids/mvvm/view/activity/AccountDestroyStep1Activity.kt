/*
 * Runs the first step of account deletion. The next button asks the view model to check
 * availability, and the mAvailable observer then opens step two.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.AccountDestroyViewModel

/**
 * 注销
 */
class AccountDestroyStep1Activity : BaseActivity<AccountDestroyViewModel>() {
    override fun providerViewModel(): Class<AccountDestroyViewModel> =
        AccountDestroyViewModel::class.java

    override fun providerLayoutId(): Int =
        R.layout.activity_account_destroy_step1

    override fun providerTitle(): Int = R.string.account_destroy

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        this.window.statusBarColor = Color.parseColor("#FFFFFF")
        //点击事件
        val l = View.OnClickListener {
            when (it) {
                findViewById<TextView>(R.id.tv_account_destroy_next) -> {
                    // Only starts the check; navigation happens later, in the observer set up in
                    // subscribeUi.
                    mViewModel?.checkAvailable()
                }
            }
        }
        setOnClickListener(findViewById<TextView>(R.id.tv_account_destroy_next), listener = l)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Any emitted value opens step two, because the observer never reads the value itself.
            mAvailable.observe(this@AccountDestroyStep1Activity, Observer {
                startActivity(AccountDestroyStep2Activity::class.java)
            })
        }
    }
}
