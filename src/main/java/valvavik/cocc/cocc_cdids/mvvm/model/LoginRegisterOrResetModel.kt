/*
 * Registers a new account or resets a password using a phone number and verification code. Both
 * calls use transformThread without BaseModel's overTime flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class LoginRegisterOrResetModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    /**
     * invitationCode defaults to an empty string, which is still sent, and the arguments reach the
     * API in the same order.
     */
    fun register(phone: String,pwd: String, code: String,invitationCode: String=""): Observable<ResponseData<UserInfo>> =
        HttpRepository.instance.apiClass.register(phone,pwd, code,invitationCode).transformThread()

    fun resetPassword(phone: String, pwd: String, code: String): Observable<ResponseData<Any>> =
        HttpRepository.instance.apiClass.resetPassword(phone, pwd, code).transformThread()
}
