/*
 * Fetches the customer service apology letters as an Observable switched by transformThread,
 * without the login-aware transformer, so this call does not use the overTime flag from the
 * constructor.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ApologyLetter
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ApologyLetterModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    //客服道歉信
    fun getApologyLetterList(): Observable<ResponseData<ArrayList<ApologyLetter>>> {
        return HttpRepository.instance.apiClass.getApologyLetterList().transformThread()
    }
}
