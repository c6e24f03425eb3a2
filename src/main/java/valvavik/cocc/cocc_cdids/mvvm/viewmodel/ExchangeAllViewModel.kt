/*
 * Fetches the full list of exchangeable goods in one request and publishes it on mAllGoods. The
 * loading dialog is raised before the request, and the subscription is registered with
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ExchangeAllModel

/**
 * 全部兑换商品
 */
class ExchangeAllViewModel : BasePageViewModel() {
    private val mModel = ExchangeAllModel(loginOverTime)
    val mAllGoods = MutableLiveData<ArrayList<ExchangeBean>>()

    fun getAllExchangeGoods() {
        dialogShow = true
        //显示加载dialog
        mModel.getAllExchangeGoods()
            .subscribe(
                object : MConsumer<ResponseData<ArrayList<ExchangeBean>>>() {
                    override fun onComplete() {
                        dialogShow = false
                    }

                    override fun onSuccess(data: ResponseData<ArrayList<ExchangeBean>>) {
                        //加载成功的回调
                        mAllGoods.value = data.data
                    }

                    // A server message is passed to setToast together with its code. With a null
                    // message, no toast is shown.
                    override fun onError(code: Int, message: String?) {
                        message?.let {
                            setToast(code, it)
                        }
                        // Set to null even when no message came, so observers can tell that the
                        // request failed.
                        mAllGoods.value = null
                    }
                },
                object : ErrorConsumer {
                    // Transport failures flag netWorkError and hide the dialog and refresh icon
                    // instead of showing a toast.
                    override fun error(t: Throwable) {
                        dialogShow = false
                        refreshIconVisibility = false
                        netWorkError.value = true
                    }
                }
            ).addTo(autoDisposable)
    }
}
