/*
 * Fetches the user's reward exchange records through ExchangeMineRewardModel and publishes the
 * list in mMyRewards for observers. A server-reported failure shows its message if there is one
 * and posts null. A thrown error hides the dialog and refresh icon and raises netWorkError
 * instead.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ExchangeMineRewardModel

class ExchangeMineRewardViewModel: BaseViewModel() {

    private val mModel = ExchangeMineRewardModel(loginOverTime)

    val mMyRewards = MutableLiveData<ArrayList<ExchangeResult>>()

    fun getMyRewards() {
        mModel.getMyRewards()
            .subscribe(object : MConsumer<ResponseData<ArrayList<ExchangeResult>>>() {
                override fun onSuccess(data: ResponseData<ArrayList<ExchangeResult>>) {
                    mMyRewards.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg != null) {
                        setToast(code, msg)
                    }
                    // Posting null still notifies observers, so a failed load is signalled even
                    // though no list arrived.
                    mMyRewards.value = null
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            }, object : ErrorConsumer {
                // A thrown error leaves mMyRewards unchanged, so netWorkError is the only signal
                // the UI gets.
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setRefreshIconVisibility(false)
                    netWorkError.value = true
                }
            })
            .addTo(autoDisposable)
    }
}
