/*
 * Pages through the journeys of one invoice with its own counter mCurPage and a fixed size of 20,
 * kept apart from the base class paging. getInvoiceDetailListFirst resets to page 1, and
 * getInvoiceDetailListMore advances before requesting. Both failure paths step the counter back,
 * so the same page is requested again. Each response replaces mList, and the dialog and
 * network-error flag apply only to page 1.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceDetailListModel

class InvoiceDetailListViewModel : BasePageViewModel() {
    private val mModel = InvoiceDetailListModel(loginOverTime)

    val mList = MutableLiveData<InvoiceJourneyRep>()
    private var mCurPage = 1
    private val mPageSize = 20

    /**
     * Requires a non-empty personKey and a non-null invoiceKey; otherwise nothing is sent.
     */
    private fun getInvoiceDetailList(personKey: String?, invoiceKey: Int?) {
        if (personKey.isNullOrEmpty()) return
        invoiceKey ?: return
        if (mCurPage == 1) {
            dialogShow = true
        }
        mModel
            .getInvoiceDetailList(personKey, invoiceKey, mCurPage, mPageSize)
            .subscribe(object : MConsumer<ResponseData<InvoiceJourneyRep>>() {

                override fun onSuccess(data: ResponseData<InvoiceJourneyRep>) {
                    // Each page replaces mList instead of being appended, so observers receive one
                    // page at a time.
                    mList.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg != null) {
                        toastMsg.value = msg
                    }
                    // Example: page 3 fails, mCurPage returns to 2, and the next load-more asks
                    // for page 3 again.
                    mCurPage--
                }

                override fun onComplete() {
                    dialogShow = false
                    refreshIconVisibility = false
                }
            }, object : ErrorConsumer {

                override fun error(t: Throwable) {
                    dialogShow = false
                    refreshIconVisibility = false
                    // The full-screen error is raised only when the first page fails. That failure
                    // also leaves mCurPage at 0, so the next load-more request goes to page 1.
                    if (mCurPage == 1) {
                        netWorkError.value = true
                    }
                    mCurPage--
                }

            })
            .addTo(autoDisposable)

    }

    fun getInvoiceDetailListMore(personKey: String?, invoiceKey: Int?) {
        mCurPage++
        getInvoiceDetailList(personKey, invoiceKey)
    }

    fun getInvoiceDetailListFirst(personKey: String?, invoiceKey: Int?) {
        mCurPage = 1
        getInvoiceDetailList(personKey, invoiceKey)
    }
}
