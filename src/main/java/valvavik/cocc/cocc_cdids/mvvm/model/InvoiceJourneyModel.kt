package valvavik.cocc.cocc_cdids.mvvm.model

import a.a.k
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class InvoiceJourneyModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    /**
     * pageNum and pageSize go to the server unchanged, with no range check here.
     */
    fun getInvoiceJourneyList(pageNum: Int, pageSize: Int): k<ResponseData<InvoiceJourneyRep>> {
        return HttpRepository.instance.apiClass.getInvoiceJourneyList(pageNum, pageSize).transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * Unpaged variant with the same response type, also routed through the login-expiry check.
     */
    fun getInvoiceJourneyAll(): k<ResponseData<InvoiceJourneyRep>> {
        return HttpRepository.instance.apiClass.getInvoiceJourneyAll().transformThreadAndFlatMapLogin(overTime)
    }
}
