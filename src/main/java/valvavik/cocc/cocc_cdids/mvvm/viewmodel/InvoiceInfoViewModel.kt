/*
 * Validates and submits an invoice request, and loads a user's saved company history. invoice
 * rejects incomplete input locally and maps the screen's choices onto the model's argument list.
 * The outcomes are published to mInvoiceResult and mHistoryList. Both calls show the loading
 * dialog and are added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Company
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InvoiceInfoModel

class InvoiceInfoViewModel : BaseViewModel() {

    private val mModel = InvoiceInfoModel(loginOverTime)

    val mInvoiceResult = MutableLiveData<Boolean>()

    val mHistoryList = MutableLiveData<ArrayList<Company>>()

    /**
     * 开票
     * @param invoiceId 开票行程
     * @param isEnterprise 是否是企业
     * @param dutyPersonNo 企业纳税号
     * @param dutyPerson 企业抬头
     * @param userId 用户id
     * */
    fun invoice(
        invoiceId: String?,
        isEnterprise: Boolean,
        dutyPersonNo: String?,
        dutyPerson: String?,
        isEmail: Boolean,
        receiver: String,
        userId: String?,
        phoneNo: String? = null,
        mailTitle: String? = null,
        mailInfo: String? = null,
        geNo: String? = null,
        customerInfo: String? = null,
        wechatNo: Boolean
    ) {
        // Empty strings count as missing too. Either missing value only logs an error and returns,
        // with no dialog or request.
        if (userId.isNullOrEmpty() || invoiceId.isNullOrEmpty()) {
            logE("开票行程为空，或userId为空")
            return
        }
        // An enterprise invoice needs both the tax number and the header. Personal invoices skip
        // this check.
        if (isEnterprise) {
            if (dutyPersonNo.isNullOrEmpty() || dutyPerson.isNullOrEmpty()) {
                logE("企业发票，未填写抬头或税号")
                return
            }
        }
        dialogShow = true
        // Type is 2 for enterprise and 1 for personal. The tax number and header are sent as null
        // for personal invoices even if filled in. receiver goes into exactly one of two slots:
        // the second when isEmail is true, otherwise the first. The wechat flag is sent as 1 or 0.
        // Example: a personal email invoice sends type 1, then null, null, null, receiver.
        mModel.invoice(
            invoiceId,
            userId,
            if (isEnterprise) 2 else 1,
            if (isEnterprise) dutyPersonNo else null,
            if (isEnterprise) dutyPerson else null,
            if (isEmail) null else receiver,
            if (isEmail) receiver else null,
            phoneNo,
            mailTitle,
            mailInfo,
            geNo,
            customerInfo,
            if (wechatNo) 1 else 0
        )
            .subscribe(object : MConsumer<ResponseData<Any>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<Any>) {
                    mInvoiceResult.value = true
                }


                override fun onError(code: Int, message: String?) {
                    // The server's message is preferred, with a fallback to the generic invoice
                    // error when it is null or empty.
                    if (message.isNullOrEmpty()) setToastResId(R.string.error_invoice)
                    else setToastText(message)
                }
            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    dialogShow = false
                    setToastResId(R.string.error_invoice)
                }
            })
            .addTo(autoDisposable)
    }

    /**
     * 企业历史记录
     * @param userId 用户id
     * */
    fun getCompanyHistoryList(userId: String) {
        // userId is not checked here, unlike in invoice.
        dialogShow = true
        mModel.getCompanyHistoryList(userId)
            .subscribe(object : MConsumer<ResponseData<ArrayList<Company>>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<ArrayList<Company>>) {
                    mHistoryList.value = data.data
                }

                override fun onError(code: Int, message: String?) {
                    // A server error publishes null and shows no toast, so observers must treat
                    // null as a failed load.
                    mHistoryList.value = null
                }
            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    dialogShow = false
                    // A thrown error also publishes null, after hiding the dialog.
                    mHistoryList.value = null
                }
            })
            .addTo(autoDisposable)
    }
}
