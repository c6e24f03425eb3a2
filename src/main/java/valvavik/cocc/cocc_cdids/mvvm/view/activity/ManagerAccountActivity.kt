/*
 * Account management screen that routes three rows to the phone change, password and account
 * removal screens, sending an analytics event for each tap. The password row chooses between the
 * set and update screens from hasPassword. initWidget reads that flag from the current user after
 * the listener is wired, which works because the listener reads it only at click time.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil

/**
 * 账户管理页面
 */
class ManagerAccountActivity : BaseActivity<BaseViewModel>() {

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_manager_account

    override fun providerTitle(): Int = R.string.account_manage

    /**
     * Stays false until initWidget reads the user, and stays false when there is no user or its
     * flag is null.
     */
    private var hasPassword = false

    override fun initWidget() {
        val listener = View.OnClickListener {
            when (it) {
                findViewById<TextView>(R.id.tv_account_manager_phone) -> {
                    startActivity(ManagerPhoneActivity::class.java)
                    MobUtil.sendEvent("UMengEventMine_setting_accountManage_changePhone")
                }
                findViewById<TextView>(R.id.tv_account_manager_code) -> {
                    // With no password the row opens the set screen; otherwise it opens the update
                    // screen.
                    val clazz = if (! hasPassword) ManagerCodeSetActivity::class.java else ManagerCodeUpdateActivity::class.java
                    startActivity(clazz)
                    MobUtil.sendEvent("UMengEventMine_setting_accountManage_passwordManage")
                }
                findViewById<TextView>(R.id.tv_account_manager_destroy) -> {
                    startActivity(AccountDestroyStep1Activity::class.java)
                    MobUtil.sendEvent("UMengEventMine_setting_accountManage_Logoff")
                }
            }
        }
        setOnClickListener(
            findViewById<TextView>(R.id.tv_account_manager_phone),
            findViewById<TextView>(R.id.tv_account_manager_code),
            findViewById<TextView>(R.id.tv_account_manager_destroy),
            listener = listener
        )
        hasPassword = UserManager.instance.user?.isPassword ?: false
        // The hint uses the same flag, picking the password_update string when a password exists
        // and password_login otherwise.
        findViewById<TextView>(R.id.tv_account_manager_hint).text = if (hasPassword) getString(R.string.password_update) else getString(R.string.password_login)
    }

}
