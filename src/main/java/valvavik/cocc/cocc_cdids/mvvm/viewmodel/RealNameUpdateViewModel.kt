/*
 * Uploads a new face image from a file path through RealNameUpdateModel while a "face_updating"
 * dialog is shown. Success sets mUpdateResult to true. Server errors and thrown failures instead
 * produce a toast, which shows the server's message when there is one and a fixed update-error
 * string otherwise.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.RealNameUpdateModel

class RealNameUpdateViewModel : BaseViewModel() {

    private val mModel = RealNameUpdateModel(loginOverTime)

    val mUpdateResult = MutableLiveData<Boolean>()

    fun updateFaceInfo(filePath: String?) {
        // A null or empty path returns at once, without sending a request or showing the dialog.
        if (filePath.isNullOrEmpty()) return
        setDialogShowWithMsg(true, R.string.face_updating)
        mModel.updateFaceInfo(filePath)
                .subscribe(
                        object : MConsumer<ResponseData<Any>>() {
                            override fun onComplete() {
                                // Hides the progress dialog on normal completion.
                                dialogShow = false
                            }

                            override fun onSuccess(data: ResponseData<Any>) {
                                mUpdateResult.value = true
                            }

                            override fun onError(errorCode: Int, msg: String?) {
                                // If msg is null or "", R.string.error_face_update is shown.
                                // Otherwise the server text is passed along with its errorCode.
                                if (msg.isNullOrEmpty()) {
                                    setToastResId(R.string.error_face_update)
                                } else {
                                    setToast(errorCode, msg)
                                }
                            }
                        },
                        object : ErrorConsumer {
                            override fun error(t: Throwable) {
                                // This path clears the dialog itself before showing the generic
                                // update error.
                                dialogShow = false
                                setToastResId(R.string.error_face_update)
                            }
                        }
                )
                .addTo(autoDisposable)
    }
}
