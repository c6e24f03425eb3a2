/*
 * Sends the line chosen for a finished trip and fetches route plans between two stations. Only
 * setSelectedLine passes BaseModel's overTime flag; getTripPlan uses plain transformThread.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.RouteReal
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import java.util.ArrayList

class JourneyFinishedModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    fun setSelectedLine(tradeNo: String, path: List<String>): Observable<ResponseData<Any>> {
        // path is copied into a new mutable list before it is sent, so the API call never holds
        // the caller's list.
        return HttpRepository.instance.apiClass.setSelectedLine(tradeNo, path.toMutableList()).transformThreadAndFlatMapLogin(overTime)
    }

    fun getTripPlan(startStation: String, endStation: String): Observable<ResponseData<ArrayList<RouteReal>>> {
        return HttpRepository.instance.apiClass.getTripPlan(startStation, endStation).transformThread()
    }
}
