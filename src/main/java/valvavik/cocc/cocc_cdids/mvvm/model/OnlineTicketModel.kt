/*
 * Wraps the ticket and recharge requests: listing online tickets, fetching Alipay or WeChat
 * payment data for a goods id, and checking a payment result by trade number. Each request goes
 * through transformThreadAndFlatMapLogin with the overTime LiveData held by BaseModel, then is
 * subscribed with the caller's success and error consumers. The ticket list is the only request
 * that skips getApiClassWithNetwork and uses apiClass directly.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.data.Tickets
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * getOnlineTickets returns the Disposable from subscribe, while the other methods return nothing,
 * so its caller is the only one that can cancel its request.
 */
class OnlineTicketModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    /**
     * 获取线上车票
     *
     */
    fun getOnlineTickets(
        su: MConsumer<ResponseData<ArrayList<Tickets>?>>,
        error: ErrorConsumer
    ) = HttpRepository.getInstance().apiClass.gitOnlineTickets().transformThreadAndFlatMapLogin(overTime)
        .subscribe(su, error)

    /**
     * 支付宝充值
     *
     */
    fun getAliPayData(
        goodsId: String,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<String>>,
        error: ErrorConsumer
    ) {
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) {
            it.getAliPayData(goodsId).transformThreadAndFlatMapLogin(overTime).subscribe(su, error)
        }
    }

    /**
     * 微信充值
     */
    fun getWeChatData(
        goodsId: String,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<Map<String, String>>>,
        error: ErrorConsumer
    ) {
        // Unlike the Alipay call, the WeChat response is cast unchecked to a map of strings, so
        // its value types are not checked at runtime. A wrong type would only fail where a value
        // is used.
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) {
            // The pay parameters are read with get(), which gives null for a missing or null value.
            @Suppress("UNCHECKED_CAST")
            (it.getWechatPayData(goodsId) as Observable<ResponseData<Map<String, String>>>)
                .transformThreadAndFlatMapLogin(overTime).subscribe(su, error)
        }
    }

    /**
     * 充值后的支付结果
     */
    fun getTicketPayResult(
        outTradeNo: String,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<MyTicket>>,
        error: ErrorConsumer
    ) {
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) {
            it.getTicketPayResult(outTradeNo).transformThreadAndFlatMapLogin(overTime).subscribe(su, error)
        }
    }
}
