/*
 * Fetches, for one id, a list of InvoiceCompany entries rather than a single record. The chain
 * passes BaseModel's overTime to transformThreadAndFlatMapLogin and is returned unsubscribed.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceDetailCompanyModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    fun getInvoiceDetailCompany(
        id: Int
    ): Observable<ResponseData<ArrayList<InvoiceCompany>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getInvoiceDetailCompany(id)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
