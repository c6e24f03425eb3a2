/*
 * Loads real-name details, turns face verification off, asks whether the face may be replaced,
 * checks whether a trip is in progress, and clears locally stored QR code data. Each network call
 * goes through FaceManagerModel or TripStatusModel and posts its result to its own LiveData, with
 * toasts for server messages and network failures. closeFace also updates UserManager with the
 * returned UserInfo. clearQrCodeSeed works on the local database rather than the network.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.db.AppDatabase
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.FaceManagerModel
import valvavik.cocc.cocc_cdids.mvvm.model.TripStatusModel
import io.reactivex.schedulers.Schedulers

class FaceManagerViewModel: BaseViewModel() {

    private val mModel = FaceManagerModel(loginOverTime)
    private val mTripModel = TripStatusModel(loginOverTime)


    /**
     * 实名信息
     */
    val mNameResult = MutableLiveData<Map<String, String?>>()

    /**
     * 关闭人脸
     */
    val mCloseResult = MutableLiveData<Boolean>()

    /**
     * 检查可否更换人脸
     */
    val mCheckResult = MutableLiveData<Boolean>()

    /**
     * 行程状态
     */
    val mTripStatus = MutableLiveData<Boolean>()

    /**
     * No dialog is shown here, and both failure paths post null so observers can tell the lookup
     * failed.
     */
    fun getRealNameInfo() {
        mModel.getRealNameInfo()
            .subscribe(object : MConsumer<ResponseData<Map<String, String?>>>() {
                override fun onSuccess(data: ResponseData<Map<String, String?>>) {
                    mNameResult.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    if (msg != null) {
                        setToast(code, msg)
                    }
                    mNameResult.value = null
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    mNameResult.value = null
                }
            })
            .addTo(autoDisposable)
    }

    fun closeFace() {
        setDialogShowWithMsg(true, R.string.face_close_loading)
        mModel.closeFace().subscribe(object : MConsumer<ResponseData<UserInfo>>() {
            override fun onSuccess(data: ResponseData<UserInfo>) {
                data.data?.let {
                    UserManager.getInstance().updateUser(it)
                    // Posts the returned isBindFace flag rather than a fixed true, and nothing at
                    // all when the response has no data.
                    mCloseResult.value = it.isBindFace
                }
            }

            // A server error posts nothing to mCloseResult, so only the message toast appears.
            override fun onError(code: Int, msg: String?) {
                if (msg != null) {
                    setToast(code, msg)
                }
            }

            override fun onComplete() {
                setDialogShow(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToast(-1, R.string.network_error)
            }
        }).addTo(autoDisposable)
    }

    fun checkUpdateFace() {
        setDialogShow(true)
        mModel.checkUpdateFace().subscribe(object : MConsumer<ResponseData<Map<String, Boolean>>>() {
            override fun onSuccess(data: ResponseData<Map<String, Boolean>>) {
                // A null body or a missing isAllowed key counts as not allowed, so data {} yields
                // false.
                mCheckResult.value = data.data?.get("isAllowed") ?: false
            }

            override fun onError(code: Int, msg: String?) {
                // A server error also means not allowed. A thrown error leaves mCheckResult
                // unchanged and shows a toast instead.
                mCheckResult.value = false
            }

            override fun onComplete() {
                setDialogShow(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToast(-1, R.string.network_error)
            }
        }).addTo(autoDisposable)
    }

    fun checkInTrip() {
        // A null body or a missing isTriping key posts false.
        mTripModel.checkInTrip("face").subscribe(object : MConsumer<ResponseData<Map<String, Boolean>>>() {
            override fun onSuccess(data: ResponseData<Map<String, Boolean>>) {
                mTripStatus.value = data.data?.get("isTriping") ?: false
            }

            // Both failure handlers are empty, so mTripStatus keeps its previous value on any
            // error.
            override fun onError(code: Int, msg: String?) {

            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
            }
        }).addTo(autoDisposable)
    }

    /**
     * The worker is not added to autoDisposable, so the deletion is not cancelled along with the
     * view model's subscriptions.
     */
    fun clearQrCodeSeed() {
        // Delete the stored QR code data on an IO worker, then release the worker
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            AppDatabase.getInstance(MyApplication.getInstance()).qrCodeDataDao().deleteQrCodeData()
            // Disposing inside the scheduled task releases the worker only after the delete has
            // returned.
            worker.dispose()
        }
    }
}
