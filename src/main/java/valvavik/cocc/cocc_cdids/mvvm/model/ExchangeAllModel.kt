/*
 * Fetches every points-exchange goods item as an Observable for the caller, using the plain thread
 * transformer. The overTime flag is accepted but not passed to the request.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ExchangeAllModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    //获取所有积分商品
    fun getAllExchangeGoods(): Observable<ResponseData<ArrayList<ExchangeBean>>> {
        return HttpRepository.instance.apiClass.getAllExchangeGoods().transformThread()
    }
}
