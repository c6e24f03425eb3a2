/*
 * Exposes a lookup of one exchanged item by id as an Observable that the caller subscribes to.
 * Unlike the exchange requests it applies transformThread, which takes no overTime argument, so
 * BaseModel's flag is not handed to this chain.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ExchangeMineDetailModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    fun getMyGoodsDetail(id: Int): Observable<ResponseData<ExchangeResult>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getMyGoodsDetail(id)
            .transformThread()

    }
}
