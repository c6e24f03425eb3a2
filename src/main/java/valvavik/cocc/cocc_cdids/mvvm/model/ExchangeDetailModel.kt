/*
 * Wraps the goods-detail request and the goods-exchange request for one exchange screen as
 * Observables. Both methods fetch the API object from HttpRepository, pass BaseModel's overTime
 * into transformThreadAndFlatMapLogin and return the chain without subscribing.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ExchangeDetailModel(loginTimeOut: MutableLiveData<Boolean>) :
    BaseModel(loginTimeOut) {

    fun getGoodsDetail(goodsId: Int): Observable<ResponseData<ExchangeBean>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getGoodsDetail(goodsId)
            .transformThreadAndFlatMapLogin(overTime)

    }

    /**
     * goodsId and stationNo are forwarded unchanged and in this order. Subscribing, and disposing
     * of the request, are left to the caller that receives the Observable.
     */
    fun exchangeGoods(
        goodsId: Int,
        stationNo: String
    ): Observable<ResponseData<ExchangeResult>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .exchangeGoods(goodsId, stationNo)
            .transformThreadAndFlatMapLogin(overTime)

    }

}
