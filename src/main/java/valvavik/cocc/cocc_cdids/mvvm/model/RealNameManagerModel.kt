/*
 * Fetches the stored real-name record as a string map, running the API observable through
 * transformThread before returning it to the subscriber.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class RealNameManagerModel(
    overTime: MutableLiveData<Boolean>,
) : BaseModel(overTime) {

  fun getRealName(): Observable<ResponseData<Map<String, String>>> {
    return HttpRepository.getInstance().apiClass.getRealName().transformThread()
  }
}
