/*
 * Handles two ways to change a password: reset with a phone number and SMS code, and update with
 * the old password. Both report success through mUpdateCode. Both set dialogShow to true at the
 * start and set it back to false in onComplete or in the throwable handler. getSmsCode asks for a
 * "findpwd" code. While the request and the countdown run, mSmsEnable keeps the SMS control
 * disabled. A countdown starts only after the request succeeds, and it is cancelled in onDestroy.
 * Server errors show the server's message when there is one, or a default string otherwise.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.countDownTime
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.LoginModel
import valvavik.cocc.cocc_cdids.mvvm.model.ManagerCodeUpdateModel

/**
 * 重置与修改密码
 */
class ManagerCodeUpdateViewModel : BaseViewModel() {

    /**
     * Held apart from autoDisposable so that onDestroy can cancel the countdown itself.
     */
    private var mTimeDisposable: Disposable? = null

    private val mModel = ManagerCodeUpdateModel(loginOverTime)
    /**
     * Lazy, so LoginModel is built only when an SMS code is first requested.
     */
    private val mSmsModel by lazy { LoginModel(loginOverTime) }

    // 控制短信点击的使能
    val mSmsEnable = MutableLiveData<Boolean>()
    /**
     * Set to true when the countdown finishes normally, so the view can change the SMS button's
     * text.
     */
    val mSmsText = MutableLiveData<Boolean>()
    /**
     * Receives each tick value from countDownTime while the countdown runs.
     */
    val mCountDown = MutableLiveData<Long>()

    /**
     * Both resetPassword and updatePassword set this to true on success.
     */
    val mUpdateCode = MutableLiveData<Boolean>()

    //重置密码
    fun resetPassword(phone: String, smsCode: String, newPwd: String) {
        dialogShow = true
        val disposable = mModel.resetPassword(phone, smsCode, newPwd)
            .subscribe(object : MConsumer<ResponseData<Any>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<Any>) {
                    mUpdateCode.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.error_password_update)
                    } else {
                        setToastText(msg)
                    }
                    logE("reset password error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // The throwable path hides the dialog itself, because this handler is separate
                    // from the onComplete callback.
                    dialogShow = false
                    setToastResId(R.string.error_password_update)
                    logE("reset password throwable, $t")
                }
            })
        disposable.addTo(autoDisposable)
    }

    //更新密码
    fun updatePassword(oldPwd: String, newPwd: String) {
        dialogShow = true
        val map = mapOf("oldPassword" to oldPwd, "password" to newPwd)
        val disposable = mModel.updatePassword(loginOverTime, map)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<UserInfo>) {
                    mUpdateCode.value = true
                    // A null user in the response still counts as success, but UserManager is not
                    // updated.
                    data.data?.let {
                        UserManager.instance.updateUser(it)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.error_password_update)
                    } else {
                        setToastText(msg)
                    }
                    logE("update password error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    setToastResId(R.string.error_password_update)
                    logE("update password throwable, $t")
                }
            })
        disposable.addTo(autoDisposable)
    }

    fun getSmsCode(phone: String, sessionId: String, sign: String, token: String) {
        // Disables the SMS control before the request so it cannot be tapped again. It is turned
        // back on after an error, a throwable, or the end of the countdown.
        mSmsEnable.value = false
        val disposable = mSmsModel.getSmsCode(phone, "findpwd", sessionId, sign, token)
            .subscribe(object : MConsumer<ResponseData<Any>>() {
                override fun onComplete() {
                }

                override fun onSuccess(data: ResponseData<Any>) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send does not lock the button.
                    startCountDownTime()
                    setToastResId(R.string.send_sms_success)
                }

                override fun onError(code: Int, msg: String?) {
                    mSmsEnable.value = true
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.send_sms_failure)
                    } else {
                        setToastText(msg)
                    }
                    logE("get Sms code error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    mSmsEnable.value = true
                    setToastResId(R.string.send_sms_failure)
                    logE("get Sms code throwable, $t")
                }
            })
        disposable.addTo(autoDisposable)
    }

    private fun startCountDownTime() {
        // The first callback stores each tick in mCountDown. The second turns the SMS control back
        // on and sets mSmsText. The third only turns the SMS control back on.
        mTimeDisposable = countDownTime({
            mCountDown.value = it
        }, {
            mSmsEnable.value = true
            mSmsText.value = true
        }, {
            mSmsEnable.value = true
        })
    }

    override fun onDestroy() {
        // Disposes the countdown only if it is still running, and clears the field in that case.
        mTimeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mTimeDisposable = null
            }
        }
    }
}
