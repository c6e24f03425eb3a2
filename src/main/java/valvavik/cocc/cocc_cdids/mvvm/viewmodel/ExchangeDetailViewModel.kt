/*
 * Loads one exchangeable item and submits an exchange request for it, each through
 * ExchangeDetailModel with the loading dialog raised first. When the detail load fails, mGoodsInfo
 * is cleared and a toast is shown. When the server rejects an exchange, the code and message are
 * handed to the screen as a pair on mGoodsError. Both subscriptions are registered with
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ExchangeDetailModel
import java.net.UnknownHostException

/**
 * 兑换详情
 */
class ExchangeDetailViewModel : BaseViewModel() {
    private val mModel = ExchangeDetailModel(loginOverTime)

    val mGoodsInfo = MutableLiveData<ExchangeBean>()
    /**
     * Written only by exchangeGoods. The code can be compared with the ERROR_EXCHANGE_RESULT_
     * constants in this package.
     */
    val mGoodsError = MutableLiveData<Pair<Int, String?>>()
    val mExchangeResult = MutableLiveData<ExchangeResult>()

    /**
     * 获取商品
     */
    fun getGoodsDetail(id: Int) {
        dialogShow = true
        mModel.getGoodsDetail(id).subscribe(
            object : MConsumer<ResponseData<ExchangeBean>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<ExchangeBean>) {
                    mGoodsInfo.value = data.data
                }

                override fun onError(code: Int, message: String?) {
                    message?.let {
                        setToast(code, it)
                    }
                    mGoodsInfo.value = null
                }
            },
            object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    // A host that cannot be resolved gets the retry-network message; any other
                    // throwable gets the generic server error.
                    setToastResId(
                        if (t is UnknownHostException) R.string.network_error_retry else R.string.error_server
                    )
                    mGoodsInfo.value = null
                }
            }
        ).addTo(autoDisposable)
    }

    /**
     * 兑换商品
     */
    fun exchangeGoods(id: Int, remark: String? = "") {
        dialogShow = true
        // A null remark is sent as an empty string.
        mModel.exchangeGoods(id, remark ?: "")
            .subscribe(
                object : MConsumer<ResponseData<ExchangeResult>>() {
                    override fun onComplete() {
                        dialogShow = false
                    }

                    override fun onSuccess(data: ResponseData<ExchangeResult>) {
                        mExchangeResult.value = data.data
                    }

                    override fun onError(code: Int, message: String?) {
                        // No toast or null value is posted here; the observer of mGoodsError
                        // decides how to report the code.
                        mGoodsError.value = Pair(code, message)
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        dialogShow = false
                        // Every throwable on the exchange call, including an unresolved host, is
                        // reported with the timeout message.
                        setToastResId(R.string.error_timeout)
                    }
                }
            ).addTo(autoDisposable)
    }
}
