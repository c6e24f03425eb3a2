/*
 * Sends the openFace and updateFace requests, each answered with a UserInfo wrapped in
 * ResponseData. Both chains pass BaseModel's overTime to transformThreadAndFlatMapLogin and are
 * returned unsubscribed, so the caller decides when to subscribe.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class FaceCollectModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    /**
     * All four strings are forwarded to openFace in this order. faceImage is a String, so any
     * image encoding must be done before this call.
     */
    fun openFace(
        faceImage: String,
        name: String,
        num: String,
        address: String
    ): Observable<ResponseData<UserInfo>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .openFace(faceImage, name, num, address)
            .transformThreadAndFlatMapLogin(overTime)

    }

    /**
     * Only the image is sent here, while openFace also carries name, num and address.
     */
    fun updateFace(faceImage: String): Observable<ResponseData<UserInfo>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .updateFace(faceImage)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
