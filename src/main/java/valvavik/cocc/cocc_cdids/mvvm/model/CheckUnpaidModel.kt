/*
 * Asks the server whether an unpaid journey exists and returns a CheckStatus Observable switched
 * by transformThread. This model takes no overTime flag and does not extend BaseModel.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.data.CheckStatus
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class CheckUnpaidModel {
    fun checkUnpaidJourney(): Observable<ResponseData<CheckStatus>> {
        return HttpRepository.instance.apiClass.checkUnpaidJourney().transformThread()
    }
}
