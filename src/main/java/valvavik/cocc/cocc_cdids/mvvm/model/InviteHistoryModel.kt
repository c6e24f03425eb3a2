/*
 * Returns the invite history list as an Observable, requested with no parameters. It uses
 * transformThread, which takes no overTime argument, and the caller subscribes and handles any
 * errors.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InviteHistory
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InviteHistoryModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    fun getInviteHistory(): Observable<ResponseData<ArrayList<InviteHistory>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getInviteHistory()
            .transformThread()

    }
}
