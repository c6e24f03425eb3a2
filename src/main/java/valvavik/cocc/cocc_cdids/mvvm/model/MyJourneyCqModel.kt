/*
 * Returns the Cq variants of the uncompleted and completed journey requests as raw API
 * Observables. No transform is applied and overTime goes unused, so whatever the shared transforms
 * do in other models is not done here.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCqRep
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyJourneyCqModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun getUncompletedJourneyList(): Observable<ResponseData<ArrayList<JourneyUncompleted>>> {
        return HttpRepository.instance.apiClass.getUncompletedJourneyListCq()
    }

    fun getCompletedJourneyList(pageNo: Int, pageSize: Int): Observable<ResponseData<JourneyCompletedCqRep>> {
        // Paging arguments pass straight through without checks.
        return HttpRepository.instance.apiClass.getCompletedJourneyListCq(pageNo, pageSize)
    }
}
