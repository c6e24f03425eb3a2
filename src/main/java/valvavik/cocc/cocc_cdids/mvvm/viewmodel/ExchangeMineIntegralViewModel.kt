/*
 * Loads every exchange record of the current user in one request and publishes the list on
 * mMyGoods. The loading dialog is raised before the request, and the subscription is registered
 * with autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ExchangeMineIntegralModel

/**
 * 我的积分兑换
 */
class ExchangeMineIntegralViewModel : BasePageViewModel() {
    private val mModel = ExchangeMineIntegralModel(loginOverTime)
    val mMyGoods = MutableLiveData<ArrayList<ExchangeResult>>()

    fun getAllMyGoods() {
        dialogShow = true
        mModel.getAllMyGoods().subscribe(
            object : MConsumer<ResponseData<ArrayList<ExchangeResult>>>() {
                override fun onComplete() {
                    dialogShow = false
                }

                override fun onSuccess(data: ResponseData<ArrayList<ExchangeResult>>) {
                    mMyGoods.value = data.data
                }

                // setToast receives the code with the message. With a null message, no toast is
                // shown.
                override fun onError(code: Int, message: String?) {
                    message?.let {
                        setToast(code, it)
                    }
                    // Set to null after any toast, so observers can react to the failure.
                    mMyGoods.value = null
                }
            },
            object : ErrorConsumer {
                // Throwables raise netWorkError and hide the refresh icon and dialog rather than
                // showing a toast.
                override fun error(t: Throwable) {
                    dialogShow = false
                    refreshIconVisibility = false
                    netWorkError.value = true
                }
            }
        ).addTo(autoDisposable)
    }
}
