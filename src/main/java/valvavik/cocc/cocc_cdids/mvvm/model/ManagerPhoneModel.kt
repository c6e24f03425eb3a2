/*
 * Changes the account phone number using a verification code, passing the caller's loginOverTime
 * to transformThreadAndFlatMapLogin.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ManagerPhoneModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    /**
     * The flag parameter comes first here, while the API call takes only phone and code.
     */
    fun updatePhone(loginOverTime: MutableLiveData<Boolean>, phone: String, code: String): Observable<ResponseData<Any>> =
            HttpRepository.instance.apiClass.updatePhone(phone, code).transformThreadAndFlatMapLogin(loginOverTime)

}
