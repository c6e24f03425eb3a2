/*
 * Loads ticket history page by page and activates a chosen ticket. getHistoryFirst and
 * getHistoryMore set mCurrentPage and then share one loader that calls the model with three
 * callbacks: server response, thrown error and a network-failure lambda. Each failure path posts
 * null to mHistoryTickets and steps the page back, so a later load-more asks for the same page
 * again. Activation reports through mAcivation and the inherited dialog and toast fields.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyHistoryTickets
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyTicketHistoryModel

class MyTicketHistoryViewModel : BasePageViewModel() {

    /**
     * Built lazily, on the first history or activation call.
     */
    private val mModel by lazy {
        MyTicketHistoryModel(loginOverTime)
    }

    //历史车票数据
    val mHistoryTickets = MutableLiveData<ArrayList<MyTicket>>()
    //页码
    private var mCurrentPage = 1
    //激活票
    val mAcivation = MutableLiveData<MyTicket>()

    private fun getMyTicketHistoryList(pageSize: Int){
        mModel.getMyTicketsHistoryData(mCurrentPage,pageSize,object :MConsumer<ResponseData<MyHistoryTickets>>(){
            override fun onComplete() {
               setDialogShow(false)
            }
            override fun onSuccess(data: ResponseData<MyHistoryTickets>) {
                 // Posts only this page's rows, not a merged list, and posts null when the
                 // response has no data.
                 mHistoryTickets.value = data.data?.rows

            }

            override fun onError(code: Int, msg: String?) {
                msg?.let {
                    toastMsg.value = it
                }
                // Null tells observers the load failed. Rolling back means a failed page 3 returns
                // mCurrentPage to 2, so the next getHistoryMore requests 3 again, while a failed
                // page 1 stays at 1.
                mHistoryTickets.value = null
                //失败后还原当前页码
                if (mCurrentPage > 1){
                    mCurrentPage--
                }
            }
        },object :ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                toastResId.value = R.string.error_server
                mHistoryTickets.value = null
                //失败后还原当前页码
                if (mCurrentPage > 1){
                    mCurrentPage--
                }
            }
        },{
            // The network-failure callback does the same rollback but sets netWorkError instead of
            // a toast.
            setDialogShow(false)
            netWorkError.value = true
            //失败后还原当前页码
            if (mCurrentPage > 1){
                mCurrentPage--
            }
        })

    }

    fun getHistoryFirst(pageSize: Int) {
        //默认加载第一页，加载更多第一页+1
        mCurrentPage = 1
        getMyTicketHistoryList(pageSize)
    }

    /**
     * Increments before loading, so from page 2 the request asks for page 3.
     */
    fun getHistoryMore(pageSize: Int) {
        //默认加载第一页，加载更多第一页+1
        mCurrentPage++
        getMyTicketHistoryList(pageSize)
    }

    fun activationTicket(outTradeNo:String){
        setDialogShow(true)
            // Unlike the history loader, this call takes the network-failure lambda first, then
            // the response and throwable consumers.
            mModel.activationTicket(outTradeNo,{
                //网络异常
                setDialogShow(false)
                toastResId.value = R.string.network_error_retry
            },object :MConsumer<ResponseData<MyTicket>>(){
                override fun onSuccess(data: ResponseData<MyTicket>) {
                    mAcivation.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    // Code 1707 returns without any toast, and the dialog is not closed here.
                    if (code == 1707) return
                    msg?.let {
                        toastMsg.value = it
                    }
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            },object :ErrorConsumer{
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    logI(t.message,"激活我的地铁票---")
                    toastResId.value = R.string.error_server
                }
            })
    }
}
