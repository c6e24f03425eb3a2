/*
 * Sends a new password to the server as a single "password" entry and reports success through
 * mSetCode. When the response has a user record, that record replaces the one in UserManager. On a
 * server error, the server's message is shown, or a default string if there is none. A thrown
 * error shows a timeout message or the same default string.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ManagerCodeSetModel

import java.util.concurrent.TimeoutException

/**
 * 设置密码
 */
class ManagerCodeSetViewModel : BaseViewModel() {

    private val mModel = ManagerCodeSetModel(loginOverTime)

    /**
     * Is set to true only on success; failures appear only as toasts.
     */
    val mSetCode = MutableLiveData<Boolean>()

    fun setPassword(password: String) {
        val map = mapOf("password" to password)
        val disposable = mModel.setPassword(map, loginOverTime)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onComplete() {
                }

                override fun onSuccess(data: ResponseData<UserInfo>) {
                    mSetCode.value = true
                    // If the response has no data, success is still reported, but the stored user
                    // is left as it was.
                    data.data?.let {
                        UserManager.instance.updateUser(it)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.error_password_set)
                    } else {
                        setToastText(msg)
                    }
                    logE("set password error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // A TimeoutException gets its own message; every other throwable uses the
                    // generic set-password error.
                    setToastResId(if (t is TimeoutException)
                        R.string.error_timeout else R.string.error_password_set)
                    logE("set password throwable, $t")
                }
            })
        // Hands the subscription to autoDisposable, the collection this view model uses for its
        // subscriptions.
        disposable.addTo(autoDisposable)
    }
}
