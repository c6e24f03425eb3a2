/*
 * Checks a travel plan with the server, sending an arrival time and plan text, and posts the
 * returned TravelInvestigation to mTravelStatus. An empty or null plan is turned away locally with
 * the error_plan_info toast, before any dialog or request. Server errors show the server's message
 * when there is one, and fall back to error_plan_info otherwise.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.TravelInvestigation
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.TravelInvestigationModel

class TravelInvestigationViewModel : BaseViewModel() {

    private val mModel = TravelInvestigationModel(loginOverTime)

    val mTravelStatus: MutableLiveData<TravelInvestigation> = MutableLiveData()

    fun checkTravelPlan(arravelTime: String, planInfo: String?) {
        // Only planInfo is checked here; arravelTime goes to the model unchecked, even when it is
        // empty.
        if (planInfo.isNullOrEmpty()) {
            setToastResId(R.string.error_plan_info)
            return
        }
        setDialogShow(true)
        val disposable =
            mModel.checkTravelPlan(arravelTime, planInfo)
                .subscribe(object : MConsumer<ResponseData<TravelInvestigation>>() {
                    // The dialog is hidden on completion here, while the throwable path below
                    // hides it itself.
                    override fun onComplete() {
                        setDialogShow(false)
                    }

                    override fun onSuccess(data: ResponseData<TravelInvestigation>) {
                        // Null data is posted as null, so observers must handle a missing status.
                        mTravelStatus.value = data.data
                    }

                    override fun onError(code: Int, msg: String?) {
                        // For example, code 500 with a null message shows error_plan_info, while a
                        // message from the server is shown as is.
                        if (msg.isNullOrEmpty()) {
                            setToastResId(R.string.error_plan_info)
                        } else {
                            setToastText(msg)
                        }
                        logE("check travel plan error, code = $code, msg = $msg")
                    }
                },
                    object : ErrorConsumer {
                        override fun error(t: Throwable) {
                            setDialogShow(false)
                            // Throwables always show error_plan_info, since they carry no message
                            // from the server.
                            setToastResId(R.string.error_plan_info)
                            logE("check travel plan throwable, $t")
                        }
                    })
        addTo(disposable, autoDisposable)
    }
}
