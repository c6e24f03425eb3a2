/*
 * Resets a password with an SMS code, or updates it through modifyUserInfo. Only updatePassword
 * goes through transformThreadAndFlatMapLogin, and it uses a flag supplied by the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ManagerCodeUpdateModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * Parameters arrive as phone, code, pwd, but the API takes phone, pwd, code, so keep the
     * reorder when editing either signature.
     */
    fun resetPassword(phone: String, code: String, pwd: String): Observable<ResponseData<Any>> =
        HttpRepository.instance.apiClass.resetPassword(phone, pwd, code).transformThread()

    fun updatePassword(loginOverTime: MutableLiveData<Boolean>, params: Map<String, String>): Observable<ResponseData<UserInfo>> =
            HttpRepository.instance.apiClass.modifyUserInfo(params).transformThreadAndFlatMapLogin(loginOverTime)
}
