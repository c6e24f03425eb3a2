/*
 * Sends a name and certNo pair to verifyOldInfo and returns a ResponseData whose payload is typed
 * Any, so only the envelope fields carry typed information for the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class FaceIDUpdateModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    /**
     * The chain passes BaseModel's overTime to transformThreadAndFlatMapLogin and is returned
     * unsubscribed.
     */
    fun verifyOldInfo(name: String, certNo: String): Observable<ResponseData<Any>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .verifyOldInfo(name, certNo)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
