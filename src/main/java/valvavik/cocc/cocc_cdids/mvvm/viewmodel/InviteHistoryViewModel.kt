/*
 * Fetches the invite history in a single request through InviteHistoryModel and publishes the list
 * through mInviteHistoryData. No page number is passed, so the whole list arrives at once. The
 * subscription is added to autoDisposable. Server errors raise a toast, while transport failures
 * switch the view to its network-error state.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.InviteHistory
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.InviteHistoryModel

class InviteHistoryViewModel : BasePageViewModel() {
    private val mModel = InviteHistoryModel(loginOverTime)

    val mInviteHistoryData = MutableLiveData<ArrayList<InviteHistory>>()

    fun getInviteData() {
        mModel
            .getInviteHistory()
            .subscribe(object : MConsumer<ResponseData<ArrayList<InviteHistory>>>() {

                override fun onSuccess(data: ResponseData<ArrayList<InviteHistory>>) {
                    // A null data field is published as null.
                    mInviteHistoryData.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    msg ?: return
                    setToast(code, msg)
                }

                override fun onComplete() {
                    dialogShow = false
                }

            }, object : ErrorConsumer {

                // A transport failure hides the dialog and the refresh indicator and sets
                // netWorkError.
                override fun error(t: Throwable) {
                    dialogShow = false
                    refreshIconVisibility = false
                    netWorkError.value = true
                }

            })
            .addTo(autoDisposable)
    }
}
