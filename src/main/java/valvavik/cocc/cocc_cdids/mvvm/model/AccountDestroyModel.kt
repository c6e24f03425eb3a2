/*
 * Wraps the two account cancellation requests, the availability check and the cancellation itself.
 * Each is returned as an Observable for the caller to subscribe to, and each passes the overTime
 * flag from BaseModel to the login-aware transformer.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class AccountDestroyModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    /**
     * 账户是否可以注销
     */
    fun checkAvailable(): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.checkAvailable().transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * 注销账户
     */
    fun destroyAccount(reason: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.destroyAccount(reason).transformThreadAndFlatMapLogin(overTime)
    }

}
