/*
 * Loads the details of one of the user's own exchanges by id and publishes them on mMyGoodsDetail.
 * The loading dialog is raised before the request, and the subscription is registered with
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ExchangeMineDetailModel

/**
 * 我的兑换详情
 */
class ExchangeMineDetailViewModel : BaseViewModel() {
    private val mModel = ExchangeMineDetailModel(loginOverTime)
    /**
     * Null signals a failed load from either error path.
     */
    val mMyGoodsDetail = MutableLiveData<ExchangeResult>()

    fun getMyGoodsDetail(id: Int) {
        dialogShow = true
        mModel.getMyGoodsDetail(id).subscribe(
            object : MConsumer<ResponseData<ExchangeResult>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<ExchangeResult>) {
                    mMyGoodsDetail.value = data.data
                }

                override fun onError(code: Int, message: String?) {
                    // Cleared before any toast, so observers see the failure even when the server
                    // sends no message.
                    mMyGoodsDetail.value = null
                    message?.let {
                        setToast(code, it)
                    }
                }
            },
            object : ErrorConsumer {
                // Any throwable clears the detail, hides the dialog and shows the generic server
                // error.
                override fun error(t: Throwable) {
                    dialogShow = false
                    mMyGoodsDetail.value = null
                    setToastResId(R.string.error_server)
                }
            }
        ).addTo(autoDisposable)
    }
}
