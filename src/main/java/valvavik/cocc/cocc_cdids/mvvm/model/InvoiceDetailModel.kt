/*
 * Reads one invoice detail by invoiceId and sends applyForTicketInvalid for an id. Both pass
 * BaseModel's overTime to transformThreadAndFlatMapLogin and return unsubscribed Observables.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceDetail
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceDetailModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun getInvoiceDetail(invoiceId: Int): Observable<ResponseData<InvoiceDetail>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getInvoiceDetail(invoiceId)
            .transformThreadAndFlatMapLogin(overTime)

    }

    /**
     * The payload is typed Any, so whatever the caller needs from this request must be read from
     * the ResponseData envelope rather than from a typed body.
     */
    fun applyForTicketInvalid(id: Int): Observable<ResponseData<Any>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .applyForTicketInvalid(id)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
