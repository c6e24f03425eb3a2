/*
 * Sends a new face image string to the server and returns that call's observable, passed through
 * transformThread.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class RealNameUpdateModel(
    overTime: MutableLiveData<Boolean>,
) : BaseModel(overTime) {

  fun updateFaceInfo(imageData: String): Observable<ResponseData<Any>> {
    return HttpRepository.getInstance().apiClass.updateFaceInfo(imageData).transformThread()
  }
}
