/*
 * Retries payment of an order by its trade number and reports the outcome. Success sets mPayStatus
 * to true, and failures are shown as toast messages through the base class.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyJourneyDetailModel

class MyJourneyDetailViewModel : BaseViewModel() {

    private val mModel = MyJourneyDetailModel(loginOverTime)

    val mPayStatus = MutableLiveData<Boolean>()

    /**
     * 重新支付
     */
    fun payOrderRetry(tradeNo: String) {
        mModel.payOrderRetry(tradeNo).subscribe(
            object : MConsumer<ResponseData<Any>>() {
                override fun onSuccess(data: ResponseData<Any>) {
                    // Only success is posted; a failed retry leaves mPayStatus unchanged.
                    mPayStatus.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    // A server error with a message shows that text. A null or empty message, like
                    // a thrown error, shows the generic retry hint instead.
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.error_retry_hint)
                    } else {
                        setToastText(msg)
                    }
                }

                override fun onComplete() {
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setToastResId(R.string.error_retry_hint)
                }
            }).addTo(autoDisposable)
    }
}
