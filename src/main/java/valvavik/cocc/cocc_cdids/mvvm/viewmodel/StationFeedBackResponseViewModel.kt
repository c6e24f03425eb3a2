/*
 * Submits a station feedback rating with a comment and a score through StationFeedBackModel,
 * showing a please_wait dialog while it runs and posting true to evaluationResult on success.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.StationFeedBackModel

class StationFeedBackResponseViewModel : BaseViewModel() {

    private val mModel = StationFeedBackModel(loginOverTime)

    val evaluationResult = MutableLiveData<Boolean>()

    fun feedBackEvaluation(comment: String,score: Int){
        setDialogShowWithMsg(true,R.string.please_wait)
        // The first lambda, invoked by the model, shows network_error and hides the dialog;
        // loginOverTime is passed both here and to the model constructor.
        mModel.feedBackEvaluation({
            toastResId.value = R.string.network_error
            setDialogShowWithMsg(false)
        },comment, score,object : MConsumer<ResponseData<Any>>(){
            override fun onSuccess(data: ResponseData<Any>) {
                evaluationResult.value = true
            }

            override fun onError(code: Int, msg: String?) {
                // A null message shows nothing, unlike the thrown-error path, which always toasts
                // feed_back_fail.
                msg?.let {
                    toastMsg.value = it
                }
            }

            override fun onComplete() {
                setDialogShowWithMsg(false)
            }
        },object : ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.feed_back_fail
            }
        },loginOverTime)
    }


}
