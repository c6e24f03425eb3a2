/*
 * Runs the register, password-reset and SMS-code flows by subscribing to model calls and
 * publishing the results through LiveData and the base class's dialog and toast setters. register
 * and resetPassword show a progress dialog, then hide it in onComplete or in the ErrorConsumer. On
 * success, both set mRegisterOrResetStatus to true. getSmsCode disables the SMS button until the
 * request fails or until a countdown, started on success, ends. Request subscriptions are added to
 * autoDisposable, while the countdown's Disposable is kept in mTimeDisposable and released in
 * onDestroy.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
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
import valvavik.cocc.cocc_cdids.mvvm.model.LoginRegisterOrResetModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class LoginRegisterOrResetViewModel : BaseViewModel() {

    /**
     * Both models are created on first use and given the base class's loginOverTime.
     */
    private val mRegisterModel: LoginRegisterOrResetModel by lazy {
        LoginRegisterOrResetModel(loginOverTime)
    }
    private val mSmsModel: LoginModel by lazy {
        LoginModel(loginOverTime)
    }
    private var mTimeDisposable: Disposable? = null

    val mSmsEnable = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, when the countdown completes.
     */
    val mSmsText = MutableLiveData<Boolean>()
    val mCountDown = MutableLiveData<Long>()
    val mRegisterOrResetStatus = MutableLiveData<Boolean>()


    /**
     * invitationCode defaults to an empty string and is passed to the model unchanged.
     */
    fun register(phone: String, pwd: String, code: String , invitationCode : String = "") {
        setDialogShow(true)
        mRegisterModel.register(phone, pwd, code , invitationCode)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onComplete() {
                    setDialogShow(false)
                }

                override fun onSuccess(data: ResponseData<UserInfo>) {
                    val user = data.data
                    // A successful response with null data is treated as a failure: no user is
                    // stored, the status is not set, and the generic register error toast is
                    // shown.
                    if (user != null) {
                        UserManager.instance.updateUser(user)
                        mRegisterOrResetStatus.value = true
                    } else {
                        setToastResId(R.string.error_register)
                        logE("register success but null")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // A non-empty server message is shown as is; otherwise the fallback string
                    // resource is used. getSmsCode and resetPassword follow the same pattern.
                    if (msg.isNullOrEmpty())
                        setToastResId(R.string.error_register)
                    else
                        setToastText(msg)
                    logE("register error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // The ErrorConsumer path hides the dialog itself, since onError below does not
                    // touch it.
                    setDialogShow(false)
                    setToastResId(R.string.error_register)
                    logE("register throwable, $t")
                }
            })
            .addTo(autoDisposable)
    }

    fun getSmsCode(phone: String , type : String , sessionId : String , sign : String ,  token : String) {
        // Disabling the button before the request stops repeat sends while it is pending. It is
        // re-enabled on either failure path, or when the countdown ends.
        mSmsEnable.value = false
        mSmsModel.getSmsCode(phone , type , sessionId , sign , token)
            .subscribe(object : MConsumer<ResponseData<Any>>() {
                override fun onSuccess(data: ResponseData<Any>) {
                    // On success the button stays disabled, and the countdown decides when it
                    // comes back.
                    startCountDownTime()
                    setToastResId(R.string.send_sms_success)
                }

                override fun onError(code: Int, msg: String?) {
                    mSmsEnable.value = true
                    if (msg.isNullOrEmpty())
                        setToastResId(R.string.send_sms_failure)
                    else
                        setToastText(msg)
                    logE("get Sms code error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    mSmsEnable.value = true
                    setToastResId(R.string.send_sms_failure)
                    logE("get Sms code throwable, $t")
                }
            })
            .addTo(autoDisposable)
    }

    private fun startCountDownTime() {
        // Each tick value goes to mCountDown. Completion re-enables the button and sets mSmsText
        // to true, while an error only re-enables the button.
        mTimeDisposable = countDownTime(Consumer<Long> {
                mCountDown.value = it
            }, Action {
                mSmsEnable.value = true
                mSmsText.value = true
            }, Consumer<Throwable> {
                mSmsEnable.value = true
            })
    }

    /**
     * Disposes the countdown timer, which is held outside autoDisposable.
     */
    override fun onDestroy() {
        mTimeDisposable?.let {
            // The field is cleared only when a live timer is disposed here.
            if (!it.isDisposed) {
                it.dispose()
                mTimeDisposable = null
            }
        }
    }

    /**
     * Unlike register, the success path ignores the response data. It shows reset_success and sets
     * the status to true.
     */
    fun resetPassword(phone: String, pwd: String, code: String) {
        setDialogShow(true)
        mRegisterModel.resetPassword(phone, pwd, code)
            .subscribe(object : MConsumer<ResponseData<Any>>() {
                override fun onComplete() {
                    setDialogShow(false)
                }

                override fun onSuccess(data: ResponseData<Any>) {
                    setToastResId(R.string.reset_success)
                    mRegisterOrResetStatus.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg.isNullOrEmpty())
                        setToastResId(R.string.error_reset)
                    else
                        setToastText(msg)
                    logE("reset error, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_reset)
                    logE("reset throwable, $t")
                }
            })
            .addTo(autoDisposable)
    }
}
