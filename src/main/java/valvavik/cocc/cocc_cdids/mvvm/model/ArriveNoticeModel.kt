/*
 * Fetches, cancels and starts the arrival notice, each returned as an Observable for the caller to
 * subscribe to.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ArriveNoticeInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ArriveNoticeModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getArriveNotice(): Observable<ResponseData<ArriveNoticeInfo>> {
        // Only this fetch goes through the login-aware transformer with overTime. Cancel and start
        // use the plain thread transformer.
        return HttpRepository.instance.apiClass.getArriveNotice().transformThreadAndFlatMapLogin(overTime)
    }

    fun cancelArriveNotice(): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.cancelArriveNotice().transformThread()
    }

    fun startArriveNotice(data: String): Observable<ResponseData<ArriveNoticeInfo>> {
        // The data string is forwarded unchanged.
        return HttpRepository.instance.apiClass.startArriveNotice(data).transformThread()
    }
}
