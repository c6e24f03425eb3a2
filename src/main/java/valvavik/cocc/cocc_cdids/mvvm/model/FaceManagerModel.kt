/*
 * Groups three requests: reading the real-name record, the closeFace call and the checkUpdateFace
 * query, whose payload maps String keys to Boolean. Each method fetches the API object from
 * HttpRepository, passes BaseModel's overTime to transformThreadAndFlatMapLogin and returns the
 * chain unsubscribed.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class FaceManagerModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    /**
     * The map step rebuilds ResponseData from the same data, code and msg, only retyping the
     * payload to Map<String, String?>. It runs before transformThreadAndFlatMapLogin, so that step
     * sees the retyped response. Values may be null, so read them with null checks.
     */
    fun getRealNameInfo(): Observable<ResponseData<Map<String, String?>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getRealNameInfo()
            .map { ResponseData<Map<String, String?>>(it.data, it.code, it.msg) }
            .transformThreadAndFlatMapLogin(overTime)

    }

    fun closeFace(): Observable<ResponseData<UserInfo>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .closeFace()
            .transformThreadAndFlatMapLogin(overTime)

    }

    fun checkUpdateFace(): Observable<ResponseData<Map<String, Boolean>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .checkUpdateFace()
            .transformThreadAndFlatMapLogin(overTime)

    }
}
