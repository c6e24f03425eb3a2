/*
 * Adds CqModel calls to BaseUserInfoAndPaymentViewModel: one fetches registration text and one
 * performs the open/register request. getRegisterTextCq subscribes with plain success and error
 * lambdas, while registerOpenCq uses the MConsumer/ErrorConsumer pair. Both show a dialog first,
 * hide it on every outcome and register the subscription with autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.CqModel

class PaymentMethodManagerViewModel : BaseUserInfoAndPaymentViewModel() {

    /**
     * Lazy, so the model is only built the first time one of the two methods runs.
     */
    private val mCqModel: CqModel by lazy { CqModel(loginOverTime) }

    val mCqRegisterText = MutableLiveData<String>()

    val mRegisterResult = MutableLiveData<Boolean>()

    fun getRegisterTextCq() {
        setDialogShow(true)
        mCqModel.getRegisterTextCq().subscribe({
            setDialogShow(false)
            mCqRegisterText.value = it
        }, {
            setDialogShow(false)
            // Any thrown error gets the same fixed register error toast, whatever its cause.
            setToastResId(R.string.metro_cq_register_error)
        }).addTo(autoDisposable)
    }

    fun registerOpenCq() {
        setDialogShowWithMsg(true, R.string.metro_cq_register_ing)
        mCqModel.registerOpenCq()
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    // The shared user is updated before mRegisterResult fires, so an observer
                    // reading UserManager sees the new data. A null payload still reports success.
                    data.data?.let { UserManager.getInstance().updateUser(it) }
                    mRegisterResult.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    // Passes the server code together with the message, or with the register error
                    // resource when the message is null.
                    setToast(code, msg ?: R.string.metro_cq_register_error)
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    // -1 stands in for the code on thrown errors, which have no server code.
                    setToast(-1, R.string.metro_cq_register_error)
                }
            }).addTo(autoDisposable)
    }
}
