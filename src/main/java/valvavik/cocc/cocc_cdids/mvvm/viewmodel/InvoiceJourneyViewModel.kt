/*
 * Loads invoice journey records one page at a time, or all at once, and publishes them through
 * LiveData. Both public paging calls set mCurPage, either back to 1 or one page further, and then
 * run the shared loader with a fixed page size. A failed load steps the counter back, so the next
 * "more" call asks for the same page again. The dialog is shown only for the first page and for
 * the full fetch, and each subscription is added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceJourneyModel

class InvoiceJourneyViewModel : BasePageViewModel() {

    private val mModel = InvoiceJourneyModel(loginOverTime)
    val mList = MutableLiveData<InvoiceJourneyRep>()
    val mAll = MutableLiveData<InvoiceJourneyRep>()
    /**
     * 1-based number of the last page requested. It changes before the request is sent, not after
     * the request succeeds.
     */
    private var mCurPage = 1
    private val mPageSize = 20


    private fun getInvoiceJourneyList() {
        if (mCurPage == 1) {
            setDialogShow(true)
        }
        mModel.getInvoiceJourneyList(mCurPage, mPageSize)
            .subscribe(object : MConsumer<ResponseData<InvoiceJourneyRep>>() {
            override fun onSuccess(data: ResponseData<InvoiceJourneyRep>) {
                mList.value = data.data
            }

            override fun onError(code: Int, message: String?) {
                message?.let {
                    toastMsg.value = it
                }
                // This undoes the increment from getInvoiceJourneyListMore. For example, if page 3
                // fails, the counter goes back to 2, and the next "more" call asks for page 3
                // again.
                mCurPage--
            }

            override fun onComplete() {
                setDialogShow(false)
                setRefreshIconVisibility(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                setRefreshIconVisibility(false)
                // Only a failure on the first page raises the network-error state. After that
                // failure the counter is 0, so a following getInvoiceJourneyListMore asks for page
                // 1.
                if (mCurPage == 1)
                    netWorkError.value = true
                mCurPage--
            }
        }).addTo(autoDisposable)
    }

    fun getInvoiceJourneyListMore() {
        mCurPage++
        getInvoiceJourneyList()
    }

    fun getInvoiceJourneyListFirst() {
        mCurPage = 1
        getInvoiceJourneyList()
    }

    fun getInvoiceJourneyAll() {
        setDialogShow(true)
        mModel.getInvoiceJourneyAll()
            .subscribe(object : MConsumer<ResponseData<InvoiceJourneyRep>>() {
            override fun onSuccess(data: ResponseData<InvoiceJourneyRep>) {
                mAll.value = data.data
            }

            override fun onError(code: Int, message: String?) {
                message?.let {
                    toastMsg.value = it
                }
            }

            override fun onComplete() {
                setDialogShow(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToastResId(R.string.error_server)
            }
        }).addTo(autoDisposable)
    }
}
