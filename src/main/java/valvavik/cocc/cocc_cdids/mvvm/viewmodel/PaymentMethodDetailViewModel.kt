/*
 * Reads a payment method's signing time and releases a payment method for a city through
 * PaymentMethodDetailModel, exposing the results as signTime and releaseSu. Both subscriptions are
 * registered with autoDisposable from the base class. getSignTime runs silently, with no dialog
 * and no error feedback. releasePaymentMethod first checks connectivity, and only when connected
 * does it show the cancelling dialog and call the model.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.PaymentMethodDetailModel

class PaymentMethodDetailViewModel: BaseViewModel(){
    val signTime = MutableLiveData<String>()
    val releaseSu = MutableLiveData<Boolean>()
    private val mModel: PaymentMethodDetailModel = PaymentMethodDetailModel(overTime = loginOverTime)

    fun getSignTime(paymentMethod: String, city: City) {
        mModel.getSignTime(paymentMethod,city).subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
            override fun onSuccess(data: ResponseData<Map<String, String>>) {
                // Takes the "signTime" entry from the returned map; for a map with no such key, or
                // a null payload, signTime becomes null.
                signTime.value = data.data?.get("signTime")
            }

            // These handlers are empty, so any failure leaves signTime unchanged and shows nothing
            // to the user.
            override fun onComplete() {

            }

            override fun onError(code: Int, msg: String?) {

            }

        }, object : ErrorConsumer {
            override fun error(t: Throwable) {

            }
        }).addTo(autoDisposable)
    }

    fun releasePaymentMethod(isWeChat: Boolean, city: City) {
        // thenNoResult runs the request only when a connection is reported; otherwise elseNoResult
        // shows the retry toast and no dialog appears.
        isNetWorkIsConnected()
            .thenNoResult {
                setDialogShowWithMsg(true, R.string.cancelling)
                mModel.releasePaymentMethod(isWeChat, city).subscribe(
                    object : MConsumer<ResponseData<String>>() {
                        override fun onComplete() {
                            setDialogShow(false)
                        }

                        override fun onSuccess(data: ResponseData<String>) {
                            setToastResId(R.string.release_payment_method_su)
                            // releaseSu is only ever set to true; failures show a toast instead of
                            // posting false.
                            releaseSu.value = true
                        }

                        override fun onError(code: Int, msg: String?) {
                            // The server message is ignored and the fixed failure string is shown
                            // for every business error.
                            setToastResId(R.string.release_payment_method_fail)
                        }

                    },
                    object : ErrorConsumer {
                        override fun error(t: Throwable) {
                            setDialogShow(false)
                            setToastResId(R.string.release_payment_method_fail)
                        }

                    }).addTo(autoDisposable)
            }
            .elseNoResult { setToastResId(R.string.network_error_retry) }
    }
}
