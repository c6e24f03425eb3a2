/*
 * Loads online tickets and builds payment data or payment results for a goods id through
 * OnlineTicketModel, then posts them to LiveData fields for a view to observe. Each public method
 * shows the loading dialog first. It then hands the model two handlers: an MConsumer for success,
 * business errors and completion, and an ErrorConsumer for thrown errors. Both handlers hide the
 * dialog. Business errors with a message go to toastMsg, and thrown errors show the generic server
 * error string. The model is built with loginOverTime from the base class.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.data.Tickets
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.OnlineTicketModel

class OnlineTicketViewModel : BaseViewModel() {
    private val mModel = OnlineTicketModel(isOverTime = loginOverTime)
    /**
     * Set to null on both failure paths, so an observer gets a value on every failure rather than
     * keeping the last list.
     */
    val mTickets = MutableLiveData<ArrayList<Tickets>>()
    val mAliPayData = MutableLiveData<String>()
    val mPayResult = MutableLiveData<MyTicket>()
    val mWeChatData = MutableLiveData<Map<String,String>>()

    fun getOnlineTicketsData() {
        setDialogShow(true)
        mModel.getOnlineTickets(object :MConsumer<ResponseData<ArrayList<Tickets>?>>( ){
            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onSuccess(data: ResponseData<ArrayList<Tickets>?> ) {
                mTickets.value = data.data
            }

            override fun onError(code: Int, msg: String?) {
                msg?.let { toastMsg.value = it }
                // A null message only skips the toast, but the list is still cleared, matching the
                // throwable path.
                mTickets.value = null
            }

        }, object :ErrorConsumer{
            override fun error(t: Throwable)   {
                setDialogShow(false)
                mTickets.value = null
                toastResId.value = R.string.error_server
            }

        })
    }

    fun getAliPayData( goodsId: String) {
        setDialogShow(true)
        // Along with the two handlers, the model also gets a lambda that hides the dialog. All
        // three payment calls pass it, while getOnlineTickets does not.
        mModel.getAliPayData(goodsId, { setDialogShow(false) }, object :MConsumer<ResponseData<String>>(){
            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onSuccess(data: ResponseData<String> ) {
                mAliPayData.value = data.data
            }

            // Only the message is shown. mAliPayData is not touched, so observers keep its
            // previous value.
            override fun onError(code: Int, msg: String?) {
                msg?.let { toastMsg.value = it }
            }
        }, object :ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                logI("tickets:   ${t.message}","getAliData----")
                toastResId.value = R.string.error_server
            }
        })
    }
    /**
     * Asks the model for the payment outcome of the goods id and posts the returned MyTicket to
     * mPayResult on success.
     */
    fun getPayResult(goodsId: String) {
        setDialogShow(true)
        mModel.getTicketPayResult(goodsId, { setDialogShow(false) }, object:MConsumer<ResponseData<MyTicket>>(){
            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onSuccess(data: ResponseData<MyTicket>) {
                mPayResult.value = data.data
            }

            override fun onError(code: Int, msg: String?) {
                // As with the other payment calls, a failure without a message shows nothing
                // beyond hiding the dialog.
                msg?.let { toastMsg.value = it }
            }
        }, object :ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                logI("tickets:   ${t.message}","getAliData----")
                toastResId.value = R.string.error_server
            }
        })
    }

    /**
     * Works the same way as getAliPayData, but the success payload is a key/value map instead of a
     * single string.
     */
    fun getWeChatPayData( goodsId: String) {
        setDialogShow(true)
        mModel.getWeChatData(goodsId, { setDialogShow(false) }, object :MConsumer<ResponseData<Map<String,String>>>(){
            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onSuccess(data: ResponseData<Map<String,String>> ) {
                mWeChatData.value = data.data
            }

            override fun onError(code: Int, msg: String?) {
                msg?.let { toastMsg.value = it }
            }
        }, object :ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                logI("tickets:   ${t.message}","getweichatData----")
                toastResId.value = R.string.error_server
            }
        })
    }


}
