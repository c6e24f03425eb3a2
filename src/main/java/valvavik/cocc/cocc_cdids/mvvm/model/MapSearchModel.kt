/*
 * Looks up stations near a coordinate pair and returns them as an Observable list.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.NearbyStation
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import java.util.ArrayList

class MapSearchModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    /**
     * Latitude and longitude are sent unchecked, and transformThread is used without BaseModel's
     * overTime flag.
     */
    fun getNearbyStation(latitude: Double, longitude: Double): Observable<ResponseData<ArrayList<NearbyStation>>> {
        return HttpRepository.instance.apiClass.getNearbyStation(latitude, longitude).transformThread()
    }
}
