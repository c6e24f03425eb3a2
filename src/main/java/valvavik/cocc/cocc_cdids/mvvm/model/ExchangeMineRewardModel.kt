/*
 * Exposes the user's rewards as one list, requested with no parameters and returned as an
 * unsubscribed Observable. The chain goes through transformThread rather than the login variant,
 * so no overTime value is passed to this request.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ExchangeMineRewardModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    fun getMyRewards(): Observable<ResponseData<ArrayList<ExchangeResult>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getMyRewards()
            .transformThread()

    }

}
