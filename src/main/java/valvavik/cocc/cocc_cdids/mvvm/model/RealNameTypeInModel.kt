/*
 * Submits a person's name, card number, address and two image strings in one request and returns
 * the call, passed through transformThread.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class RealNameTypeInModel(
    overTime: MutableLiveData<Boolean>,
) : BaseModel(overTime) {

  /**
   * Arguments go to the API in the same order they are declared, so reordering them here changes
   * what the server receives.
   */
  fun typeInRealNameInfo(
      name: String,
      cardNo: String,
      address: String,
      imageData: String,
      maskImageData: String,
  ): Observable<ResponseData<Any>> {
    return HttpRepository.getInstance().apiClass.typeInRealNameInfo(
        name,
        cardNo,
        address,
        imageData,
        maskImageData
    ).transformThread()
  }
}
