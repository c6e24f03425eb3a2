/*
 * Returns the inspector info request as an Observable after transformThread, without using
 * overTime.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class MetroPositionDetailModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    /**
     * The result is a map from String keys to Boolean flags, left for the caller to read.
     */
    fun getInspectorInfo(): Observable<ResponseData<MutableMap<String, Boolean>>> {
        return HttpRepository.instance.apiClass.getInspectorInfo().transformThread()
    }

}
