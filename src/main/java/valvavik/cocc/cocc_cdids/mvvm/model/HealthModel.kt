/*
 * Wraps the health-state request, handing the API observable straight back to the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class HealthModel(
    overTime: MutableLiveData<Boolean>,
) : BaseModel(overTime) {

  fun getHealthState(): Observable<ResponseData<Map<String, String>>> {
   // Unlike the sibling models, no transformThread is applied here, so the subscriber decides the
   // threads.
   return   HttpRepository.getInstance().apiClass.getHealthState()
  }
}
