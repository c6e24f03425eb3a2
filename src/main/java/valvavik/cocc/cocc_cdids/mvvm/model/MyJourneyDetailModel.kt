/*
 * Sends a payment retry for one trade number and returns it as an Observable after
 * transformThread, without the overTime-aware login transform.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyJourneyDetailModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun payOrderRetry(tradeNo: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.payOrderRetry(tradeNo).transformThread()
    }
}
