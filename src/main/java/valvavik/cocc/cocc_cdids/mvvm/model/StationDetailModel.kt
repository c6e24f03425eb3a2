/*
 * Supplies station detail and arrival information as Observables for the caller to subscribe to.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.data.StationArrive
import valvavik.cocc.cocc_cdids.data.StationDetail
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * @Description: 站点详情页面 model
 *
 */
class StationDetailModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * Both requests here use transformThread only, so the overTime LiveData from BaseModel is
     * passed to neither of them, unlike the models that use transformThreadAndFlatMapLogin.
     */
    fun getStationDetail(stationNo: String): Observable<ResponseData<StationDetail>> {
        return HttpRepository.instance.apiClass.getStationDetail(stationNo)
            .transformThread()
    }

    /**
     * A null stationNo is sent as an empty value.
     */
    fun getStationArriveInfo(stationNo: String?): Observable<ResponseData<StationArrive>> {
        return HttpRepository.instance.apiClass.getStationArriveInfo(stationNo.orEmpty())
            .transformThread()
    }

}
