/*
 * Exposes two per-line metro queries as Observables, each passed through transformThread only, so
 * the overTime LiveData is not handed to these calls.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.MetroPosition
import valvavik.cocc.cocc_cdids.data.StationDistance
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MetroPositionDetailFmModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getMetroPosition(lineNo: String): Observable<ResponseData<MetroPosition>> {
        return HttpRepository.instance.apiClass.getMetroPosition(lineNo).transformThread()
    }

    /**
     * The list element type is nullable, so consumers must handle null station entries.
     */
    fun getStationDistance(lineNo: String): Observable<ResponseData<ArrayList<StationDistance?>>> {
        return HttpRepository.instance.apiClass.getStationDistance(lineNo).transformThread()
    }

}
