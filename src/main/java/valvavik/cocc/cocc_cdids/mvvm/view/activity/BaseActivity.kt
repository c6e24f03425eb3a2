/*
 * A base activity for MVVM screens that ties a view model to common UI behaviour. On creation it
 * turns off autofill for the window, calls the setCenterTitle hook and listens on a global
 * LiveEventBus exit event. subscribeUi observes the view model's LiveData for toasts, the loading
 * dialog and login timeouts, and routes them to the private dialog and toast helpers. getResources
 * keeps the font scale at 1.0, and attachBaseContext applies the app language from API 24.
 * Restoring saved state always restarts the app in a new process.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.LoginArgs
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.widget.LoadingDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import kotlin.concurrent.thread

abstract class BaseActivity<V : BaseViewModel> : MvvmActivity<V>() {
    //不跟随系统字体大小而改变
    private val mDefaultFontScale = 1.0f

    private lateinit var mRequestDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Excludes the window and all its children from autofill; the constant exists only
            // from API 27 (O_MR1), hence the version check.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setCenterTitle()

        registerEvent()
    }


    private fun registerEvent() {
        // The key comes from a string resource, so posting true on that key finishes every live
        // subclass. Passing this as owner removes the observer when the activity is destroyed.
        LiveEventBus.get(getString(R.string.default_event_exit), Boolean::class.java)
            .observe(this, Observer { isExit ->
                if (isExit) {
                    finish()
                }
            })
    }

    override fun onDestroy() {
        mViewModel?.onDestroy()
        // Dismisses the loading dialog, if one was ever created, so it does not outlive the
        // activity window.
        dismissMRequestDialog()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this) //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    override fun subscribeUi() {
        mViewModel?.apply {
            toastMsg.observe(this@BaseActivity, Observer { msgId ->
                showMToast(msgId)
            })

            toastResId.observe(this@BaseActivity, Observer { resId ->
                showMToast(resId)
            })

            showLoadingDialog.observe(this@BaseActivity, Observer {
                // A true value shows the dialog with its current text; false hides it.
                if (it!!) showMRequestDialog()
                else dismissMRequestDialog()
            })

            // The pair holds a flag and a string resource id: true shows the dialog with that
            // text, and false hides it whatever the id is; a null pair is ignored.
            showLoadingDialogWithMsg.observe(this@BaseActivity, Observer {
                if (it != null) {
                    if (it.first) {
                        showMRequestDialog(it.second)
                    } else {
                        dismissMRequestDialog()
                    }
                }
            })


            loginOverTime.observe(this@BaseActivity, Observer { goLogin ->
                if (goLogin && !MainActivity.isJumpLogin) {
                    MainActivity.isJumpLogin = true
                    this@BaseActivity.loginOverTime()
                }
            })

            toastInfo.observe(this@BaseActivity, Observer {
                // The second value may be a String or a string resource id; for example, an Int of
                // R.string.loading shows the loading text, and any other type shows "error".
                val toastDes = it.second.run {
                    when (this) {
                        is String -> this
                        is Int -> getString(this)
                        else -> "error"
                    }
                }
                showMToast(toastDes)
            })
        }
    }


    /**
     * 显示弹窗
     */
    @SuppressLint("ResourceType")
    private fun showMRequestDialog(@StringRes textId: Int = 0) {
        if (!::mRequestDialog.isInitialized)
            // The dialog is created lazily on first show, so a subclass's providerLoadingText
            // override sets its starting text.
            mRequestDialog = LoadingDialog(this).setText(providerLoadingText())
        // The default of 0 keeps the dialog's current text; a positive id replaces it through
        // showWithText.
        if (textId > 0) {
            mRequestDialog.showWithText(textId)
        } else {
            mRequestDialog.show()
        }
    }


    /**
     * 关闭弹窗
     */
    private fun dismissMRequestDialog() {
        if (::mRequestDialog.isInitialized)
            mRequestDialog.dismiss()
    }

    open fun providerLoadingText(): Int {
        return R.string.loading
    }


    private var mToast: Toast? = null

    /**
     * 展示Toast信息
     */
    protected fun showMToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // One Toast is reused so quick messages replace each other instead of queueing; show is
        // called again unless its view is still visible (a text toast has no view from Android 11).
        if (mToast == null) {
            mToast = Toast.makeText(applicationContext, msg, duration)
            mToast!!.setGravity(Gravity.CENTER, 0, 0)
            mToast!!.show()
        } else {
            mToast!!.setText(msg)
            if (mToast!!.view?.isShown != true)
                mToast?.show()
        }
    }

    protected fun showMToast(@StringRes msgId: Int, duration: Int = Toast.LENGTH_SHORT) {
        showMToast(getString(msgId), duration)
    }


    fun goPermissionSetting() {
        val intent = Intent()
        // Opens the system app details screen for this package, where the user can change its
        // permissions.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    open fun setCenterTitle() {}


    override fun onConfigurationChanged(newConfig: Configuration) {
        //非默认值
        if (newConfig.fontScale != mDefaultFontScale) {
            resources //调用此方法更新fontScale
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 禁止app字体大小跟随系统字体大小调节
     */
    override fun getResources(): Resources {
        // Every resource lookup checks the scale. If the user sets the system font to 1.3, a fresh
        // default Configuration with fontScale 1.0 is written back into these Resources, so text
        // stays at 1.0 times size.
        val resources = super.getResources()
        //非默认值
        if (resources.configuration.fontScale != mDefaultFontScale) {
            /**
             *  Resources.updateConfiguration此方法已弃用；改用 createConfigurationContext(Configuration).
             */
            val configuration = Configuration()
            configuration.setToDefaults() //设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
            createConfigurationContext(configuration)
        }
        return resources
    }

    /**
     * 登录超时处理
     */
    fun loginOverTime() {
        // Hides any loading dialog, clears the user session, tells the user, then opens login with
        // LoginArgs(true).
        dismissMRequestDialog()
        UserManager.instance.logOut()
        toastShort(R.string.error_login_over_time)
        LoginArgs(true).launch(this)
    }

    /**
     * 系统状态恢复后重启应用
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Any recreation from saved state, such as after process death, restarts the app from its
        // launcher entry instead of rebuilding this screen.
        restartApplication()
    }

    fun restartApplication() {
        thread {
            // Runs on a background thread: after a 200 ms wait it starts the launcher intent with
            // CLEAR_TASK and NEW_TASK, which replaces the current task, then kills this process.
            Thread.sleep(200)
            val intent = MyApplication.instance.applicationContext
                .packageManager.getLaunchIntentForPackage(packageName)
                ?.apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            startActivity(intent)
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * 7.0及以上按所选语言重新配置Context
     */
    override fun attachBaseContext(newBase: Context) {
        // Below API 24 the base context is used unchanged; from 24 it is wrapped with the language
        // chosen by LanguageUtil.isChinese().
        if (Build.VERSION.SDK_INT < 24) {
            super.attachBaseContext(newBase)
        } else {
            super.attachBaseContext(LanguageUtil.changeAppLanguageAfterN(newBase, LanguageUtil.isChinese()))
        }
    }

}
