/*
 * Sends a new-user login with mobile, code, channel and third-party info, and returns the UserInfo
 * response as an Observable after transformThread.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class NewUserModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * All four strings go to the API unchanged, with no emptiness or format checks before the
     * request.
     */
    fun loginWithNewUser(mobile: String, code: String, channel: String, thirdInfo: String): Observable<ResponseData<UserInfo>> {
        return HttpRepository.instance.apiClass.loginWithNewUser(mobile, code, channel, thirdInfo)
            .transformThread()
    }

}
