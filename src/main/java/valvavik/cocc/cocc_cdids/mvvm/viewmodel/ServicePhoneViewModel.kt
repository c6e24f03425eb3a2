/*
 * Loads the service phone configuration list and exposes it through servicePhone. dialogShow is
 * raised for the whole request. A success posts the list, a server error shows either its own text
 * or a fallback string, and a stream failure shows that same fallback. The subscription is tied to
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.AppConfig
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.AppConfigModel

class ServicePhoneViewModel : BaseViewModel() {
    private val mModel = AppConfigModel()
    val servicePhone = MutableLiveData<ArrayList<AppConfig>>()

    fun getPhone() {
        dialogShow = true
        mModel.getServicePhone().subscribe(
            object : MConsumer<ResponseData<ArrayList<AppConfig>>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<ArrayList<AppConfig>>) {
                    // Posts the response list unchanged, with no filtering or emptiness check
                    // here.
                    servicePhone.value = data.data
                }

                override fun onError(code: Int, message: String?) {
                    // A null or empty message falls back to the generic service-call error.
                    // Otherwise the server text goes to toastText as it is, with no error code
                    // attached.
                    if (message.isNullOrEmpty()) {
                        setToastResId(R.string.error_service_call)
                    } else {
                        toastText = message
                    }
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // A stream failure also clears the loading flag and shows the same message as
                    // an empty server error.
                    dialogShow = false
                    setToastResId(R.string.error_service_call)
                }
            }
        ).addTo(autoDisposable)


    }
}
