/*
 * Switches the user's payment method through ChangePaymentMethodModel and reports the outcome to
 * the view. Each call shows a loading dialog with a message and subscribes to the model's request.
 * On success it stores the returned user in UserManager and sets changeSu. The two public methods
 * follow the same flow and differ only in which model request they call.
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
import valvavik.cocc.cocc_cdids.mvvm.model.ChangePaymentMethodModel

class ChangePaymentMethodViewModel : BaseViewModel(){

    /**
     * Receives loginOverTime at construction, which forces that lazy LiveData to be created along
     * with this view model.
     */
    private val mModel = ChangePaymentMethodModel(loginOverTime)

    val changeSu = MutableLiveData<Boolean>()

    fun changePayment(willSwitchToPayment: String) {
        // The dialog is hidden only in onComplete and in the throwable path, not in onSuccess or
        // onError.
        setDialogShowWithMsg(true,R.string.change_payment_ing)
        addTo(mModel.changePayment(willSwitchToPayment).subscribe(object :MConsumer<ResponseData<UserInfo>>(){
            override fun onSuccess(data: ResponseData<UserInfo>) {
                // Without a user payload, changeSu stays unset even though the call succeeded.
                data.data?.let {
                    UserManager.getInstance().updateUser(it)
                    changeSu.value = true
                }
            }

            override fun onError(code: Int, msg: String?) {
                // Passes the server message when present and otherwise the change_payment_error
                // resource id, so toastInfo carries either a String or an Int.
                setToast(code,msg ?: R.string.change_payment_error)
            }

            override fun onComplete() {
                setDialogShow(false)
            }

        },object :ErrorConsumer{
            override fun error(t: Throwable) {
                // The dialog is closed here as well as in onComplete, before the generic error
                // toast is shown.
                setDialogShow(false)
                setToastResId(R.string.change_payment_error)
            }

        }),autoDisposable)
    }


    @Suppress("FunctionName")
    fun changePaymentCq(willSwitchToPayment: String) {
        // Same flow as changePayment, but using the model's changePaymentCq request.
        setDialogShowWithMsg(true,R.string.change_payment_ing)
        addTo(mModel.changePaymentCq(willSwitchToPayment).subscribe(object :MConsumer<ResponseData<UserInfo>>(){
            override fun onSuccess(data: ResponseData<UserInfo>) {
                data.data?.let {
                    UserManager.getInstance().updateUser(it)
                    changeSu.value = true
                }
            }

            override fun onError(code: Int, msg: String?) {
                setToast(code,msg ?: R.string.change_payment_error)
            }

            override fun onComplete() {
                setDialogShow(false)
            }

        },object :ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToastResId(R.string.change_payment_error)
            }

        }),autoDisposable)
    }
}
