/*
 * Submits phone, wxAccount, name, idNo and fileId to RealNameTypeInModel while a progress dialog
 * is shown, then reports the outcome. Success sets mTypeInResult to true. Failures never touch
 * that LiveData and show a toast instead, using either the server's message or a fixed
 * upload-error string.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.RealNameTypeInModel

class RealNameTypeInViewModel : BaseViewModel() {

    private val mModel = RealNameTypeInModel(loginOverTime)

    val mTypeInResult = MutableLiveData<Boolean>()

    fun typeInRealNameInfo(phone: String?, wxAccount: String?, name: String?, idNo: String?, fileId: String?) {
        // All five fields are required. If any is null the call returns silently, with no dialog,
        // no toast and no LiveData update.
        if (phone == null || wxAccount == null || name == null || idNo == null || fileId == null) return
        // The dialog is shown before subscribing, so it stays visible for the whole request.
        setDialogShowWithMsg(true, R.string.face_upload)
        mModel.typeInRealNameInfo(phone, wxAccount, name, idNo, fileId)
                .subscribe(
                        object : MConsumer<ResponseData<Any>>() {
                            override fun onComplete() {
                                // Hides the dialog when the request completes normally. The
                                // thrown-failure handler below hides it itself.
                                dialogShow = false
                            }

                            override fun onSuccess(data: ResponseData<Any>) {
                                mTypeInResult.value = true
                            }

                            override fun onError(errorCode: Int, msg: String?) {
                                // Falls back to the fixed error string when the server gives no
                                // text, e.g. msg = null or "" shows R.string.error_face_upload.
                                if (msg.isNullOrEmpty()) {
                                    setToastResId(R.string.error_face_upload)
                                } else {
                                    setToast(errorCode, msg)
                                }
                            }
                        },
                        object : ErrorConsumer {
                            override fun error(t: Throwable) {
                                // The dialog must be cleared here as well, or it would stay on
                                // screen after an exception.
                                dialogShow = false
                                setToastResId(R.string.error_face_upload)
                            }
                        }
                )
                .addTo(autoDisposable)
    }
}
