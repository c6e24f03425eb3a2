/*
 * Wraps two invoicing API calls, one issuing an invoice for a set of trade numbers and one
 * fetching the user's past invoice companies. Both are piped through
 * transformThreadAndFlatMapLogin with BaseModel's overTime flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.Company
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import java.util.ArrayList

class InvoiceInfoModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * The nine extras default to null and are forwarded by position, with mode last. Because mode
     * follows the defaulted parameters, a caller that leaves out any extra must pass mode by name.
     */
    fun invoice(
        userId: String,
        tradeNos: String,
        invoiceType: Int,
        extra1: String? = null,
        extra2: String? = null,
        extra3: String? = null,
        extra4: String? = null,
        extra5: String? = null,
        extra6: String? = null,
        extra7: String? = null,
        extra8: String? = null,
        extra9: String? = null,
        mode: Int
    ): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass
            .invoice(userId, tradeNos, invoiceType, extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9, mode)
            .transformThreadAndFlatMapLogin(overTime)
    }

    fun getCompanyHistoryList(userId: String): Observable<ResponseData<ArrayList<Company>>> {
        return HttpRepository.instance.apiClass.getInvoiceCompanyHistory(userId).transformThreadAndFlatMapLogin(overTime)
    }

}
