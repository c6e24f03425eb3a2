/*
 * Exposes the activity advert request as an Observable.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.AdMain
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class AdModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getActivityAd(): Observable<ResponseData<ArrayList<AdMain>>> {
        // No thread transformer is applied here, so any thread switching is left to the caller.
        return HttpRepository.instance.apiClass.getActivityAd()
    }

}
