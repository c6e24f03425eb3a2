/*
 * Drives the account-cancellation screen in two steps: checkAvailable asks AccountDestroyModel
 * whether cancellation may proceed, and destroyAccount submits it with a code. Each call shows a
 * please-wait dialog, subscribes to the model's stream and publishes only success through
 * LiveData. Failures surface as toasts that prefer the server's message over a generic string
 * resource, and thrown errors show a timeout toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.mvvm.model.AccountDestroyModel

class AccountDestroyViewModel : BaseViewModel() {

    /**
     * Receives loginOverTime from BaseViewModel, and both requests go through this one model
     * instance.
     */
    private val mModel = AccountDestroyModel(loginOverTime)

    /**
     * Only ever set to true, because a refused or failed check leaves it untouched, so observers
     * must read the absence of a value as not available.
     */
    val mAvailable = MutableLiveData<Boolean>()

    val mResult = MutableLiveData<Boolean>()

    /**
     * 检测注销是否可用
     */
    fun checkAvailable() {
        setDialogShowWithMsg(true, R.string.please_wait)
        mModel.checkAvailable()
            .subscribe(object : MConsumer<Any>() {
                override fun onSuccess(data: Any) { mAvailable.value = true }
                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) setToastResId(R.string.error_server)
                    else setToastText(msg)
                }
                override fun onComplete() { setDialogShow(false) }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_timeout)
                }
            })
            .addTo(autoDisposable)
    }

    /**
     * 注销账号
     */
    fun destroyAccount(code: String?) {
        setDialogShowWithMsg(true, R.string.please_wait)
        // A null code is sent as an empty string rather than skipping the request.
        mModel.destroyAccount(code ?: "")
            .subscribe(object : MConsumer<Any>() {
                override fun onSuccess(data: Any) { mResult.value = true }
                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) setToastResId(R.string.error_server)
                    else setToastText(msg)
                }
                override fun onComplete() { setDialogShow(false) }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_timeout)
                }
            })
            .addTo(autoDisposable)
    }
}
