/*
 * Sends a captured face image to FaceCollectModel, either to open face verification with identity
 * details or to replace the stored face, and reports the outcome through three LiveData fields.
 * Each request shows a loading dialog with its own message. On success it passes any returned
 * UserInfo to UserManager and sets mOpenResult to true. Every failure, whether a server code or a
 * thrown error, goes through handleVerifyError, which picks the field that carries it.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.FaceCollectModel

class FaceCollectViewModel: BaseViewModel() {

    private val mModel = FaceCollectModel(loginOverTime)

    /**
     * 人脸采集结果 true：ok，false：不ok
     */
    val mOpenResult = MutableLiveData<Boolean>()

    /**
     * Set for the verify and mismatch codes, holding the server message or "0" when none came.
     */
    val mVerifyError = MutableLiveData<String>()

    /**
     * Set to true only for CODE_FACE_ERROR_MASK, which separates that failure from the generic
     * one.
     */
    val mOpenMask = MutableLiveData<Boolean>()

    /**
     * address defaults to empty, so callers without one can leave it out.
     */
    fun openFace(faceImage: String, name: String, num: String, address: String = "") {
        setDialogShowWithMsg(true, R.string.face_opening)
        mModel.openFace(faceImage, name, num, address)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    data.data?.let {
                        UserManager.getInstance().updateUser(it)
                    }
                    mOpenResult.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    handleVerifyError(code, msg)
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // A thrown error has no server code, so -1 reaches the else branch, which
                    // shows the error_face_verify toast and sets mOpenResult to false.
                    handleVerifyError(-1)
                }
            })
            .addTo(autoDisposable)
    }

    fun updateFace(faceImage: String) {
        setDialogShowWithMsg(true, R.string.face_updating)
        mModel.updateFace(faceImage)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    setToast(-1, R.string.face_update_success)
                    data.data?.let {
                        UserManager.getInstance().updateUser(it)
                    }
                    mOpenResult.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    handleVerifyError(code, msg)
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    handleVerifyError(-1)
                }
            })
            .addTo(autoDisposable)
    }

    /**
     * It hides the dialog itself, so the loading indicator closes on failure whether or not
     * onComplete runs. For example, code 1124 with msg null posts "0" to mVerifyError and leaves
     * mOpenResult untouched.
     */
    private fun handleVerifyError(code: Int, msg: String? = null) {
        when(code) {
            CODE_FACE_ERROR_VERIFY,
            CODE_FACE_ERROR_MISMATCH -> mVerifyError.value = msg ?: "0"
            CODE_FACE_ERROR_MASK -> mOpenMask.value = true
            else -> {
                setToast(code, msg ?: R.string.error_face_verify)
                mOpenResult.value = false
            }
        }
        setDialogShow(false)
    }
}
