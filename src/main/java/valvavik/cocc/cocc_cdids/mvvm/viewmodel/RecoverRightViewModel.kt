/*
 * Sends a gray-list handling request for a ticket and reports the outcome through LiveData. The
 * dialogShow loading flag is set before subscribing. A success posts true to mHandleResult, a
 * server error that carries a message becomes a toast with its code, and a stream failure shows
 * the generic server error. The subscription is added to autoDisposable, so it is disposed with
 * the view model.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.RecoverRightModel

class RecoverRightViewModel : BaseViewModel() {
    private val mModel = RecoverRightModel(loginOverTime)
    /**
     * Only ever set to true, and only on success, so observers never get false from this class.
     */
    val mHandleResult = MutableLiveData<Boolean>()

    fun handleGrayList(ticketId: String) {
        dialogShow = true
        mModel.handleGrayList(ticketId)
            .subscribe(
                object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        mHandleResult.value = true
                    }

                    override fun onError(code: Int, message: String?) {
                        // A null message produces no toast at all.
                        if (message != null) {
                            setToast(code, message)
                        }
                    }

                    override fun onComplete() {
                        dialogShow = false
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        // This path resets dialogShow itself, as onComplete does on the other
                        // path.
                        dialogShow = false
                        setToastResId(R.string.error_server)
                    }
                }
            ).addTo(autoDisposable)
    }
}
