/*
 * Wraps journey list, debt status and repair warning requests as Observables for the caller to
 * subscribe to. The first three pass through transformThreadAndFlatMapLogin with the overTime
 * LiveData. getRepairWarning returns the raw API Observable with no transform applied.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.JourneyCompletedRep
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyJourneyCdModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun getUncompletedJourneyList(): Observable<ResponseData<ArrayList<JourneyUncompleted>>> {
        return HttpRepository.instance.apiClass.getUncompletedJourneyList().transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * pageNo and pageSize are forwarded unchanged, and no range checks are made here.
     */
    fun getCompletedJourneyList(pageNo: Int, pageSize: Int): Observable<ResponseData<JourneyCompletedRep>> {
        return HttpRepository.instance.apiClass.getCompletedJourneyList(pageNo, pageSize)
            .transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * Map values are nullable Any, so the reader must cast and null-check each entry.
     */
    fun queryDebtStatus(): Observable<ResponseData<Map<String, Any?>>> {
        return HttpRepository.instance.apiClass.queryDebtStatus().transformThreadAndFlatMapLogin(overTime)
    }

    fun getRepairWarning(): Observable<ResponseData<Map<String, Boolean?>>> {
        return HttpRepository.instance.apiClass.getRepairWarning()
    }
}
