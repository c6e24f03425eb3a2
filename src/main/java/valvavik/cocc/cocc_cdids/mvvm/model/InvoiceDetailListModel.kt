/*
 * Fetches one page of records for a user as an InvoiceJourneyRep, passing BaseModel's overTime to
 * transformThreadAndFlatMapLogin and returning the chain unsubscribed.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceDetailListModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * All four arguments go to the API unchanged and in this order. orderBy is forwarded as a
     * plain Int, and currentPage and pageSize get no range check here.
     */
    fun getInvoiceDetailList(
        userId: String,
        currentPage: Int,
        pageSize: Int,
        orderBy: Int
    ): Observable<ResponseData<InvoiceJourneyRep>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getInvoiceDetailList(userId, currentPage, pageSize, orderBy)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
