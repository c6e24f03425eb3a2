/*
 * Submits a password change as a map of user fields to modifyUserInfo and returns the updated
 * UserInfo.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ManagerCodeSetModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    /**
     * Uses the loginOverTime passed in by the caller, not BaseModel's overTime flag.
     */
    fun setPassword(params: Map<String, String>, loginOverTime: MutableLiveData<Boolean>): Observable<ResponseData<UserInfo>> =
            HttpRepository.instance.apiClass.modifyUserInfo(params).transformThreadAndFlatMapLogin(loginOverTime)
}
