/*
 * Sends a check for a given third-party login type through the shared api client, wrapped with
 * transformThread.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository

class ThirdLoginErrorModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    /**
     * The type string is forwarded as is, so an empty value is not filtered out.
     */
    fun checkThirdLoginError(type: String) = HttpRepository.instance.apiClass.run {
        checkThirdLoginError(type).transformThread()
    }
}
