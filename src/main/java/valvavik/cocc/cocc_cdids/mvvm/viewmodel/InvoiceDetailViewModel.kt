/*
 * Loads an invoice's detail, submits a request to invalidate an invoice, and loads the companies
 * linked to an invoice, publishing each result through LiveData. Each method does nothing when the
 * id is null. Otherwise it shows the loading dialog, subscribes to the model call with an
 * MConsumer for responses and an ErrorConsumer for thrown errors, and adds the subscription to
 * autoDisposable. Two models serve these calls, and each is built lazily on first use.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.data.InvoiceDetail
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceDetailCompanyModel
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceDetailModel

class InvoiceDetailViewModel : BaseViewModel() {

    /**
     * Serves getInvoiceDetail and applyForTicketInvalid. It is built only the first time one of
     * them runs.
     */
    private val mModel: InvoiceDetailModel by lazy { InvoiceDetailModel(loginOverTime) }

    val mDetail = MutableLiveData<InvoiceDetail>()

    /**
     * Only the success branch of applyForTicketInvalid writes to this, and it always writes true,
     * so observers never get false from this class.
     */
    val mInvalidResult = MutableLiveData<Boolean>()

    /**
     * A separate model used only by getInvoiceDetailCompany. It is not built until that method
     * first runs.
     */
    private val mInvalidModel: InvoiceDetailCompanyModel by lazy { InvoiceDetailCompanyModel(loginOverTime) }

    val mCompanyList = MutableLiveData<ArrayList<InvoiceCompany>>()

    fun getInvoiceDetail(invoiceId: Int?) {
        // A null id leaves everything unchanged: no dialog, no request and no LiveData update.
        if (invoiceId == null) return
        dialogShow = true
        mModel.getInvoiceDetail(invoiceId)
                .subscribe(object : MConsumer<ResponseData<InvoiceDetail>>() {
                    override fun onComplete() {
                        dialogShow = false
                    }

                    override fun onSuccess(data: ResponseData<InvoiceDetail>) {
                        // The response payload is published exactly as received. Observers get
                        // whatever data.data holds.
                        mDetail.value = data.data
                    }


                    override fun onError(code: Int, message: String?) {
                        // A server error that has no message shows nothing. When there is a
                        // message, the server code is passed along with it.
                        if (message!=null)
                            setToast(code,message)
                    }
                }, object : ErrorConsumer {
                    override fun error(throwable: Throwable) {
                        // The thrown-error path hides the dialog itself. It toasts a string
                        // resource with -1 as the code, in place of server text.
                        dialogShow = false
                        setToast(-1, R.string.error_invoice_detail)
                    }
                })
                .addTo(autoDisposable)
    }

    fun applyForTicketInvalid(invoiceId: Int?) {
        if (invoiceId == null) return
        // Shows the dialog with a please-wait message. The handlers below reset it only through
        // dialogShow.
        setDialogShowWithMsg(true, R.string.please_wait)
        mModel.applyForTicketInvalid(invoiceId)
                .subscribe(object :MConsumer<ResponseData<Any>>(){
                    override fun onComplete() {
                        dialogShow = false
                    }

                    override fun onSuccess(data: ResponseData<Any>) {
                        // The response payload is ignored, and success is reported only as true.
                        mInvalidResult.value = true
                    }

                    override fun onError(code: Int, message: String?) {
                        if (message!=null)
                            setToast(code,message)
                    }
                },object :ErrorConsumer{
                    override fun error(throwable: Throwable) {
                        // Unlike the other two requests, a thrown error here hides the dialog but
                        // shows no toast and leaves mInvalidResult unchanged.
                        dialogShow = false
                    }
                })
                .addTo(autoDisposable)
    }

    fun getInvoiceDetailCompany(invoiceId: Int?) {
        if (invoiceId == null) return
        dialogShow = true
        mInvalidModel.getInvoiceDetailCompany(invoiceId)
                .subscribe(object : MConsumer<ResponseData<ArrayList<InvoiceCompany>>>(){
                    override fun onSuccess(data: ResponseData<ArrayList<InvoiceCompany>>) {
                        // Replaces the whole company list with this response's payload.
                        mCompanyList.value = data.data
                    }

                    override fun onError(code: Int, message: String?) {
                        if (message!=null)
                            setToast(code,message)
                    }

                    override fun onComplete() {
                        dialogShow = false
                    }
                },object :ErrorConsumer{
                    override fun error(throwable: Throwable) {
                        dialogShow = false
                        // Uses the same error string as getInvoiceDetail.
                        setToast(-1, R.string.error_invoice_detail)
                    }
                })
                .addTo(autoDisposable)
    }
}
