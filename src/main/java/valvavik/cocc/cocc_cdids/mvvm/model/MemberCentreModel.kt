/*
 * Wraps two member-centre API calls, check-in and recommended goods, as Observables. Each passes
 * through transformThreadAndFlatMapLogin together with the overTime LiveData held by BaseModel,
 * and the caller subscribes to the result.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MemberCentreModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    /**
     * Nothing is sent until the caller subscribes to the returned Observable.
     */
    fun checkIn(): Observable<ResponseData<Map<String, Int>>> {
        return HttpRepository.instance.apiClass.checkIn().transformThreadAndFlatMapLogin(overTime)
    }

    fun getRecommendGoods(): Observable<ResponseData<ArrayList<ExchangeBean>>> {
        return HttpRepository.instance.apiClass.getRecommendGoods().transformThreadAndFlatMapLogin(overTime)
    }

}
