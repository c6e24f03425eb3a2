/*
 * Fetches the companies linked to a person key through InvoiceDetailCompanyModel, publishes them
 * in mCompanyList and toasts any server message. There is no dialog or page handling, and the
 * subscription is tied to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceDetailCompanyModel

class InvoiceDetailCompanyViewModel : BaseViewModel() {
    private val mModel = InvoiceDetailCompanyModel(loginOverTime)

    val mCompanyList = MutableLiveData<ArrayList<InvoiceCompany>>()

    fun getInvoiceCompany(personKey: Int?) {
        // A null key returns before any request, leaving mCompanyList unchanged.
        personKey ?: return
        mModel
            .getInvoiceDetailCompany(personKey)
            .subscribe(object : MConsumer<ResponseData<ArrayList<InvoiceCompany>>>() {

                override fun onSuccess(data: ResponseData<ArrayList<InvoiceCompany>>) {
                    // The list is replaced whole; a null data field is published as null.
                    mCompanyList.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    msg ?: return
                    setToast(code, msg)
                }

            }, object : ErrorConsumer {

                override fun error(t: Throwable) {

                }

            })
            .addTo(autoDisposable)
    }
}
