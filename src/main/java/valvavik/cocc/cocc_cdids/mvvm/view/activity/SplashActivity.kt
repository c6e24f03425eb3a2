/*
 * Waits one second, then routes the user based on stored privacy consent. With consent, it
 * requests storage permission; without it, it shows a privacy dialog whose accept button saves
 * consent and makes the same request, and whose decline button closes the app. Either path ends in
 * goWhichActivity, which logs out a stale session or records the use time and opens login or main.
 * mTimeDisposable makes sure the timer starts once across resumes and is cancelled in onDestroy.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.PermissionUtils
import valvavik.cocc.cocc_cdids.widget.DialogPrivacy

import java.util.concurrent.TimeUnit

class SplashActivity : FullScreenActivity<BaseViewModel>() {

    private var mTimeDisposable: Disposable? = null
    internal val mPermissionUtil = PermissionUtils()

    /**
     * Built lazily, so the dialog exists only when consent has not yet been given.
     */
    private val mPrivacyDialog : DialogPrivacy by lazy {
        DialogPrivacy(this).setPositiveButton {
            SpHelper.getInstance().savePrivacyStatus(true)
            // Both permission callbacks call goWhichActivity, so granting or denying storage
            // access leads to the same routing.
            mPermissionUtil.checkPermissions(this@SplashActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, {
                    goWhichActivity()
                }) {
                    goWhichActivity()
                }
            // By the time the button is clicked the lazy value is initialised, so this dismisses
            // the same dialog.
            mPrivacyDialog.dismiss()
        }.setNegativeButton {
            finish()
        }
    }

    override fun providerLayoutId(): Int = R.layout.activity_splash

    override fun isSetFullScreen(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Only onDestroy resets the field to null, so later resumes do not start a second timer.
        if (mTimeDisposable == null) {
            showTimer()
        }
    }

    private fun showTimer() {
        mTimeDisposable =
            Observable.just(1).delay(1, TimeUnit.SECONDS).map { SpHelper.getInstance().getPrivacyStatus() }.transformThread().subscribe ({
                    "isAgreed=${it}".logE()
                    if (it) {
                        mPermissionUtil.checkPermissions(this@SplashActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, {
                                goWhichActivity()
                            }) {
                                goWhichActivity()
                            }
                    } else {
                        mPrivacyDialog.show()
                    }
                }, {})
    }

    internal fun goWhichActivity() {
        MyApplication.getInstance().initThirdSDK()
        val laseUseTime = UserManager.getInstance().laseUseTime
        val currentTime = this@SplashActivity.getCurrentTime()
        // The limit is 60*60*24*7 = 604800 units of getCurrentTime. A stored 0 means no recorded
        // use and skips the check; for example, last 1000 and current 605801 differ by 604801,
        // which logs the user out.
        if(laseUseTime !=0L && currentTime - laseUseTime > 60*60*24 *7 ) {
            //登录过期
            UserManager.getInstance().logOut()
            startActivityFinish(LoginPickActivity::class.java)
        }else{
            //设置最新使用时间
            SpHelper.getInstance().updateUseTime(currentTime)
            goNextActivity()
        }
    }

    private fun goNextActivity() {
        if (!UserManager.getInstance().isLogIn()) {
            startActivity(LoginPickActivity::class.java)
        } else {
            MainActivity.goMainActivity(this)
        }
        // Finishing the splash screen keeps Back from returning to it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mTimeDisposable != null) {
            // Disposing cancels a pending delay so the callback does not run against a destroyed
            // activity.
            mTimeDisposable!!.dispose()
            mTimeDisposable = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes regardless of requestCode or grant results.
        goWhichActivity()
    }
}
