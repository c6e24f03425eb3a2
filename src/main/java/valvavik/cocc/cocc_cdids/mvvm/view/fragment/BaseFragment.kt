/*
 * Base fragment for view-model screens that reports page start and end to analytics, and turns
 * view-model LiveData events into toasts, a loading dialog and a forced re-login. subscribeUi
 * observes the view model's streams and routes them to showMToast, which reuses a single Toast,
 * and to showMRequestDialog and dismissMRequestDialog, which lazily create one LoadingDialog. The
 * dialog is shown only while setUserVisibleHint last reported the fragment visible, and it is
 * dismissed in onDestroy. MainActivity.isJumpLogin is a shared flag that keeps repeated
 * login-expiry events from launching login more than once.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.umeng.analytics.MobclickAgent
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.LoginArgs
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.LoadingDialog

abstract class BaseFragment<V : BaseViewModel> : MvvmFragment<V>() {
    var isVisibleToUser: Boolean = false
    private lateinit var mRequestDialog: LoadingDialog
    private var mToast: Toast? = null

    override fun onResume() {
        super.onResume()
        (setPageName() > 0).thenNoResult { MobclickAgent.onPageStart(getString(setPageName())) }
    }

    override fun onPause() {
        super.onPause()
        (setPageName() > 0).thenNoResult { MobclickAgent.onPageEnd(getString(setPageName())) }
    }

    override fun onDestroy() {
        dismissMRequestDialog()
        super.onDestroy()
    }

    open fun setPageName() = -1

    protected fun showMToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // One Toast is created on first use and then reused. Later calls replace its text and show
        // it again only when its view is not already shown, so rapid messages overwrite one
        // another instead of queueing.
        if (mToast == null) {
            mToast = Toast.makeText(activity?.applicationContext, msg, duration).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        } else {
            mToast?.let {
                it.setText(msg) // 改变toast显示的信息
                if (it.view?.isShown != true) { // 判断是否正在显示
                    it.show()
                }
            }
        }
    }

    protected fun showMToast(@StringRes msgId: Int, duration: Int = Toast.LENGTH_SHORT) {
        val msg = getString(msgId)
        showMToast(msg, duration)
    }

    fun showMRequestDialog(@StringRes msgId: Int = 0) {
        // Requests made while the fragment is not visible are dropped.
        if (!isVisibleToUser) {
            return
        }
        (!this::mRequestDialog.isInitialized).thenNoResult {
            mRequestDialog = LoadingDialog(context!!).apply {
                setCancelable(true)
            }
        }
        (msgId > 0).thenNoResult {
            mRequestDialog.showWithText(msgId)
        }.elseNoResult {
            mRequestDialog.show()
        }
    }

    /**
     * Returns true only if the dialog exists and was showing when dismissed. It returns false
     * before the dialog is first created and when the dialog is already hidden.
     */
    fun dismissMRequestDialog(): Boolean =
        this::mRequestDialog.isInitialized.thenWithReturn {
            mRequestDialog.isShowing.thenWithReturn {
                mRequestDialog.dismiss()
                true
            }.elseWithReturn {
                false
            }
        }.elseWithReturn {
            false
        }



    override fun subscribeUi() {
        mViewModel?.let {
            it.toastMsg.observe(this, Observer<String> {
                showMToast(it)
            })
            it.toastResId.observe(this, Observer<Int> {
                showMToast(it)
            })
            it.showLoadingDialog.observe(this, Observer<Boolean> {
                if (it!!) {
                    showMRequestDialog()
                } else {
                    dismissMRequestDialog()
                }
            })
            it.showLoadingDialogWithMsg.observe(this, Observer<Pair<Boolean, Int>?> {
                it?.let {
                    if (it.first) {
                        showMRequestDialog(it.second)
                    } else {
                        dismissMRequestDialog()
                    }
                }
            })
            it.loginOverTime.observe(this, Observer<Boolean> {
                // Only the first expiry event sets the flag and launches login; later events are
                // ignored while the flag stays true.
                if (it && !MainActivity.isJumpLogin) {
                    MainActivity.isJumpLogin = true
                    handleLoginOverTime()
                }
            })
            it.toastInfo.observe(this@BaseFragment, Observer<Pair<Int, Any>> {
                // An Int payload is read as a string resource id and a String is shown as is. Any
                // other payload shows "error".
                showMToast(when (it.second) {
                    is Int -> getString(it.second as Int)
                    is String -> it.second as String
                    else -> "error"
                })
            })

        }
    }

    fun handleLoginOverTime() {
        dismissMRequestDialog()
        showMToast(R.string.error_login_over_time)
        UserManager.instance.logOut()
        LoginArgs(true).launch(activity!!)
    }

    fun setOnClickListener(views: Array<View>, listener: View.OnClickListener) {
        for (view in views) {
            view.setOnClickListener(listener)
        }
    }

    /**
     * The vararg parameter compiles to an array, so this overload needs its own JVM name to avoid
     * clashing with the array version.
     */
    @JvmName("setOnClickListenerOf")
    fun setOnClickListener(vararg views: View, listener: View.OnClickListener) = setOnClickListener(arrayOf(*views), listener)

    /**
     * Fragment 可见时回调
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The stored value gates showMRequestDialog.
        this.isVisibleToUser = isVisibleToUser
    }
}
