/*
 * Pages through invoice history 20 entries at a time and publishes each page's list alone to
 * mHistoryList; it never merges pages. getInvoiceHistoryListFirst resets the counter to page 1,
 * and getInvoiceHistoryListMore advances the counter before it requests. On any failure,
 * rollbackPage undoes that advance so the page is requested again.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.data.InvoiceHistory
import valvavik.cocc.cocc_cdids.data.InvoiceHistoryRep
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceHistoryModel

class InvoiceHistoryViewModel : BasePageViewModel() {

    /**
     * Built eagerly when the view model is created.
     */
    private val mModel = InvoiceHistoryModel(loginOverTime)

    val mHistoryList = MutableLiveData<ArrayList<InvoiceHistory>>()

    /**
     * The page counter starts at 1. It is advanced before a request is sent, not after a success.
     */
    private var mCurPage = 1
    private val mPageSize = 20


    private fun getInvoiceHistoryList() {
        // The page number is captured at call time. A late failure then rolls back only if the
        // counter still points at this page.
        val page = mCurPage
        // Only the first page shows the blocking dialog; later pages load without it.
        if (mCurPage == 1) dialogShow = true
        mModel.getInvoiceHistoryList(mCurPage, mPageSize)
            .subscribe(object : MConsumer<ResponseData<InvoiceHistoryRep>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<InvoiceHistoryRep>) {
                    // Only this page's entries are published, or null if the payload is missing.
                    // Any appending of pages has to happen in the observer.
                    mHistoryList.value = data.data?.list
                }

                override fun onError(code: Int, message: String?) {
                    // A null value tells observers the page failed; mCurPage is rolled back,
                    // so the next "more" call requests this page again.
                    rollbackPage(page)
                    mHistoryList.value = null
                }
            }, object : ErrorConsumer {

                override fun error(throwable: Throwable) {
                    // A thrown error hides the dialog but does not publish null to the list.
                    rollbackPage(page)
                    dialogShow = false
                }

                override fun errorNetwork(throwable: Throwable) {
                    rollbackPage(page)
                    // A network failure sets netWorkError rather than hiding the dialog here.
                    netWorkError.value = true
                }
            })
            .addTo(autoDisposable)
    }

    fun getInvoiceHistoryListMore() {
        mCurPage++
        getInvoiceHistoryList()
    }

    fun getInvoiceHistoryListFirst() {
        mCurPage = 1
        getInvoiceHistoryList()
    }

    private fun rollbackPage(page: Int) {
        // Example: the counter is at 3 and the page-3 request fails, so the counter returns to 2
        // and the next "more" call asks for page 3 again. If the counter was reset to 1 in the
        // meantime, it differs from 3 and is left alone. Page 1 is never rolled back.
        if (page > 1 && mCurPage == page) mCurPage = page - 1
    }
}
