/*
 * Sends the gray list request for a ticket and returns it as an Observable after
 * transformThreadAndFlatMapLogin with the overTime LiveData, leaving subscription to the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * @Description:
 * 权益恢复model
 */
class RecoverRightModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime){

    fun handleGrayList(ticketId: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.handleGrayList(ticketId)
            .transformThreadAndFlatMapLogin(overTime)
    }

}
