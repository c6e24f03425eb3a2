/*
 * Loads the invoice company history list for a userId and passes BaseModel's overTime to
 * transformThreadAndFlatMapLogin before returning the chain unsubscribed.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.Company
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceCompanyHistoryModel(isOverTime: MutableLiveData<Boolean>) :
    BaseModel(isOverTime) {

    /**
     * userId is passed through as given. This method does not read it from UserManager, so the
     * caller must supply it.
     */
    fun getCompanyHistoryList(userId: String): Observable<ResponseData<ArrayList<Company>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getInvoiceCompanyHistory(userId)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
