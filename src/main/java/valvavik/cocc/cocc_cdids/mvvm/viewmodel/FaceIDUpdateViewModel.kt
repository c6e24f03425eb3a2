/*
 * Checks a name and certificate number through FaceIDUpdateModel, shows a dialog while the request
 * runs, and reports the result in mVerifyResult.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.FaceIDUpdateModel

class FaceIDUpdateViewModel: BaseViewModel() {

    private val mModel = FaceIDUpdateModel(loginOverTime)

    /**
     * An empty string means the check passed. Otherwise it holds the server's error message, which
     * may be null.
     */
    val mVerifyResult = MutableLiveData<String>()

    fun verifyOldInfo(name: String, certNo: String) {
        setDialogShow(true)
        mModel.verifyOldInfo(name, certNo).subscribe(object : MConsumer<ResponseData<Any>>() {
            override fun onSuccess(data: ResponseData<Any>) {
                mVerifyResult.value = ""
            }

            override fun onError(code: Int, msg: String?) {
                mVerifyResult.value = msg
            }

            override fun onComplete() {
                setDialogShow(false)
            }
        }, object : ErrorConsumer {
            // A thrown error posts nothing to mVerifyResult, so observers see only the
            // network-error toast.
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToast(-1, R.string.network_error)
            }
        }).addTo(autoDisposable)
    }
}
