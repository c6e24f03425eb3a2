/*
 * Builds journey repair requests and the recommended-station lookup as raw API Observables. No
 * transform is applied and overTime is not used, so the subscriber decides the scheduling.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyJourneyRepairModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun repairJourney(journeyNo: String, stationId: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.repairJourney(journeyNo, stationId)
    }

    fun getRecommendedRepairStation(actionId: String): Observable<ResponseData<ArrayList<StationItem>>> {
        return HttpRepository.instance.apiClass.getRecommendedRepairStation(actionId)
    }

    /**
     * Same as repairJourney plus a lineNo argument, sent to the Cq endpoint, and all three strings
     * are forwarded unchecked.
     */
    fun repairJourneyCq(journeyNo: String, stationId: String, lineNo: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.repairJourneyCq(journeyNo, stationId, lineNo)
    }

}
