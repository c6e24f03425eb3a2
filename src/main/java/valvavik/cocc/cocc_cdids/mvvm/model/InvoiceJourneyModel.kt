/*
 * Loads invoice-eligible journeys either one page at a time or all at once. Both calls return the
 * same InvoiceJourneyRep type through transformThreadAndFlatMapLogin with BaseModel's overTime
 * flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceJourneyModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    fun getInvoiceJourneyList(pageNum: Int, pageSize: Int): Observable<ResponseData<InvoiceJourneyRep>> {
        return HttpRepository.instance.apiClass.getInvoiceJourneyList(pageNum, pageSize).transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * Takes no paging arguments, so the whole list arrives in one response shaped like a page.
     */
    fun getInvoiceJourneyAll(): Observable<ResponseData<InvoiceJourneyRep>> {
        return HttpRepository.instance.apiClass.getInvoiceJourneyAll().transformThreadAndFlatMapLogin(overTime)
    }
}
