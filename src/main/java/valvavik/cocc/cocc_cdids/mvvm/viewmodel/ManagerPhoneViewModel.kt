/*
 * Backs the change-phone-number screen: getSmsCode asks for a verification code through a
 * LoginModel, and updatePhone submits the new number with that code through a ManagerPhoneModel.
 * Results reach the view only through the LiveData fields and the base class toast helpers. A
 * successful code request starts a countdown whose ticks feed mCountDown and whose end re-enables
 * the send button. Both requests are added to autoDisposable, while the countdown's Disposable is
 * kept in its own field and released in onDestroy.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.disposables.Disposable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.countDownTime
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.LoginModel
import valvavik.cocc.cocc_cdids.mvvm.model.ManagerPhoneModel
import java.util.concurrent.TimeoutException

class ManagerPhoneViewModel : BaseViewModel() {

    private val mSmsModel = LoginModel(loginOverTime)
    private val mUpdateModel = ManagerPhoneModel(loginOverTime)
    /**
     * The only handle to the countdown timer; it is not added to autoDisposable, so onDestroy
     * disposes it itself.
     */
    private var mTimeDisposable : Disposable? = null
    //短信按钮是否可点击
    val mSmsEnable = MutableLiveData<Boolean>()
    //短信按钮上的文字
    val mSmsText = MutableLiveData<Boolean>()
    //短信倒计时
    val mCountDown = MutableLiveData<Long>()
    //修改手机号成功，供外界刷新数据
    val mUpdatePhone = MutableLiveData<Boolean>()

    fun updatePhone(phone: String, code: String) {
        mUpdateModel.updatePhone(loginOverTime, phone, code)
                .subscribe(object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        mUpdatePhone.value = true
                    }

                    // On a server-side failure the server's message is shown when it has one,
                    // otherwise the generic update-failed string; mUpdatePhone is left unset.
                    override fun onError(code: Int, msg: String?) {
                        if (msg.isNullOrEmpty()) {
                            setToastResId(R.string.error_phone_update)
                        } else {
                            setToastText(msg!!)
                        }
                        logE("update phone error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {

                    }

                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        // Transport failures have no server message, so only a TimeoutException
                        // gets its own text and every other throwable falls back to the generic
                        // one.
                        setToastResId(if (t is TimeoutException) R.string.error_timeout else R.string.error_phone_update)
                        logE("update phone throwable, $t")
                    }

                }).addTo(autoDisposable)
    }

    fun getSmsCode(phone: String, sessionId: String, sign: String, token: String) {
        // Disabled before the request so repeated taps can't ask for a second code; both failure
        // paths below turn it back on, while success leaves it off until the countdown ends.
        mSmsEnable.value = false
        mSmsModel.getSmsCode(phone, "change_mobile", sessionId, sign, token)
                .subscribe(object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        startCountDownTime()
                        setToastResId(R.string.send_sms_success)
                    }

                    override fun onError(code: Int, msg: String?) {
                        mSmsEnable.value = true
                        if (msg.isNullOrEmpty()) {
                            setToastResId(R.string.send_sms_failure)
                        } else {
                            setToastText(msg!!)
                        }
                        logE("get Sms code error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {

                    }

                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        mSmsEnable.value = true
                        setToastResId(R.string.send_sms_failure)
                        logE("get Sms code throwable, $t")
                    }

                }).addTo(autoDisposable)
    }

    //开启倒计时
    private fun startCountDownTime() {
        // The first callback gets each tick value for display; the second and third both re-enable
        // the button, and only the second also sets mSmsText to true.
        mTimeDisposable = countDownTime({ mCountDown.value = it },
                { mSmsEnable.value = true; mSmsText.value = true },
                { mSmsEnable.value = true })
    }

    override fun onDestroy() {
        // The null and isDisposed checks make a second call, or a call when no code was ever sent,
        // do nothing.
        if (mTimeDisposable != null && !mTimeDisposable!!.isDisposed) {
            mTimeDisposable!!.dispose()
            mTimeDisposable = null
        }
    }
}
