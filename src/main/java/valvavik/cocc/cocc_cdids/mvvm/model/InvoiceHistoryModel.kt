/*
 * Exposes the paged invoice history request as an Observable, passing BaseModel's overTime flag to
 * transformThreadAndFlatMapLogin.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceHistoryRep
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceHistoryModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * pageNum and pageSize go to the API unchanged, and nothing here checks their range.
     */
    fun getInvoiceHistoryList(pageNum: Int, pageSize: Int): Observable<ResponseData<InvoiceHistoryRep>> {
        return HttpRepository.instance.apiClass.getInvoiceHistoryList(pageNum, pageSize).transformThreadAndFlatMapLogin(overTime)
    }

}
