/*
 * Loads the user's real name through RealNameManagerModel and publishes it in mRealName.
 * getRealName subscribes to the model's request, and each outcome (success, server error or thrown
 * failure) writes mRealName once, so observers get a value on every path.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.RealNameManagerModel

class RealNameManagerViewModel : BaseViewModel() {

    private val mModel = RealNameManagerModel(loginOverTime)

    val mRealName = MutableLiveData<String>()

    fun getRealName() {
        mModel.getRealName().subscribe(
                object : MConsumer<ResponseData<Map<String, String>>>() {
                    override fun onSuccess(data: ResponseData<Map<String, String>>) {
                        // Takes the "name" entry from the response map, so a missing data body or
                        // a missing key sets the LiveData to null rather than an empty string.
                        mRealName.value = data.data?.get("name")
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        "get real name error, msg = $msg".logE()
                        // Failures post an empty string, so observers can tell a failed call ("")
                        // from a reply that had no name (null).
                        mRealName.value = ""
                    }

                    override fun onComplete() {
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        "get real name throwable, msg = ${t.message}".logE()
                        mRealName.value = ""
                    }
                }
        ).addTo(autoDisposable)
    }
}
