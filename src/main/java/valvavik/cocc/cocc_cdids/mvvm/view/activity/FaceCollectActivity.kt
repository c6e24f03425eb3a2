/*
 * Collects a face image through the front camera and the silent liveness SDK, then submits it
 * through the view model to open or update a face record. initWidget shows the mask dialog and
 * starts the camera. Confirming the dialog for the first time copies the model assets on an IO
 * thread and initializes the SDK. startCollect configures and starts the SDK only once two things
 * are true, whichever happens first: initialization has succeeded and the preview rect is known
 * from onWindowFocusChanged. SDK callbacks drive the hint text and the confirm dialog, and view
 * model LiveData observed in subscribeUi decides where to go next.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.FaceCollectViewModel
import valvavik.cocc.cocc_cdids.utils.FileUtil
import valvavik.cocc.cocc_cdids.widget.FaceConfirmDialog
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCamera
import com.sensetime.sdk.silent.OnSilentLivenessListener
import com.sensetime.sdk.silent.SilentLivenessApi
import com.sensetime.ssidmobile.sdk.model.Location
import com.sensetime.ssidmobile.sdk.model.STImage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_face_collect.*
import java.util.concurrent.TimeUnit

/**
 * Passed as the listener to SilentLivenessApi.init, so onResult, onFaceStatus and onFaceLocation
 * are called on this activity.
 */
class FaceCollectActivity : BaseActivity<FaceCollectViewModel>(), OnSilentLivenessListener {
    
    /**
     * The same size is requested for the camera preview and passed with every frame to
     * SilentLivenessApi.input, so the two must match.
     */
    private val mWidth = SenseCamera.DEFAULT_PREVIEW_SIZE.width
    private val mHeight = SenseCamera.DEFAULT_PREVIEW_SIZE.height
    /**
     * The four model files are copied out of assets into a directory, while the license is read as
     * content and handed to the SDK.
     */
    private val mLicenseName = "SSID_LICENSE.lic"
    private val mDetectModelName = "M_Hunter_LargeFace_Gray_ppl_4.13.0_pplwp_half_compression_v2_origin.model"
    private val mAlignModelName = "M_Align_occlusion_106_1.20.0_pplwp_half_compression_v2_origin.model"
    private val mLivenessFrameSelectName = "M_Liveness_Cnn_half_3.0.0_pplwp_half_compression_v2_origin.model"
    private val mLivenessJudgeName = "IM_RGB_Liveness_General_Full_FP16_7.1.28_pplwp_half_compression_v2_origin.model"
    private var mModelDisposable: Disposable? = null
    private var mCountDownTimerDisposable: Disposable? = null
    private var mSenseCamera: SenseCamera? = null
    /**
     * Set only after SDK initialization returns true; startCollect does nothing while this is
     * false.
     */
    private var mInitModelSuccess: Boolean = false
    /**
     * Set by the first onResult so that later results are ignored; cleared when the restart
     * countdown ends or by showFailure.
     */
    private var isOperating: Boolean = false
    /**
     * Stays null until the window first gains focus; startCollect skips starting while it is null.
     */
    private var mPreviewRect: Rect? = null
    internal var isOpened: Boolean = false
    internal var isWhole: Boolean = false
    /**
     * Stays false until the mask dialog is first confirmed. Preview frames are dropped while
     * false, and it decides between full init and countdown restart.
     */
    internal var isInitCollect: Boolean = false
    internal var mName: String = ""
    internal var mCertNo: String = ""
    internal var mAddress: String = ""
    /**
     * Lazy, so the masked name and number are read on first show, after getBundleData has filled
     * them.
     */
    internal val mConfirmDialog: FaceConfirmDialog by lazy {
        FaceConfirmDialog(this)
                .setName(getInsensitiveInfo(mName))
                .setNum(getInsensitiveInfo(mCertNo))
                .setNegativeButton(View.OnClickListener { view ->
                    mConfirmDialog.dismiss()
                    // Declining finishes the activity without submitting anything.
                    finish()
                })
                .setPositiveButton(View.OnClickListener { view ->
                    mConfirmDialog.dismiss()

                    val faceImage = mConfirmDialog.getFaceImage()

                    // An image that is null or empty shows the default failure toast and finishes.
                    if (faceImage.isNullOrEmpty()) {
                        showFailure()
                    } else {
                        // When isWhole is false, openFace receives empty strings for name, number
                        // and address.
                        if (isOpened) mViewModel?.updateFace(faceImage) else mViewModel?.openFace(faceImage, if (isWhole) mName else "", if (isWhole) mCertNo else "", if (isWhole) mAddress else "")
                    }
                })
    }
    private val mMaskDialog: Dialog by lazy {
        createNormalDialog(this, 0,
                R.string.face_mask_content,
                R.string.face_mask_positive,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The first confirmation initializes the models; later ones, after mOpenMask
                    // fires, restart the SDK through the countdown. The flag is set after the
                    // branch so that the first tap takes the init path.
                    if (isInitCollect) startCountDownTimerForRestart() else initDetectModel()
                    isInitCollect = true
                }, 0, null, false, false)
    }

    override fun providerLayoutId(): Int = R.layout.activity_face_collect

    override fun providerToolbar(): Toolbar = this.top_toolbar

    override fun providerTitle(): Int = R.string.face_collect

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerViewModel(): Class<FaceCollectViewModel>? = FaceCollectViewModel::class.java

    override fun getBundleData() {
        isOpened = intent.getBooleanExtra("isOpened", false)
        isWhole = intent.getBooleanExtra("isWhole", false)
        // The !! throws if an extra is absent. Extras that are present but empty lead to the toast
        // and finish below.
        mName = intent.getStringExtra("name")!!
        mCertNo = intent.getStringExtra("num")!!
        mAddress = intent.getStringExtra("address")!!

        if (mName.isEmpty() || mCertNo.isEmpty()) {
            toast(getString(R.string.error_real_name_info))
            finish()
        }
    }

    override fun initWidget() {
        // Keeps the screen on while the user holds still for collection.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Shown before the camera starts, so no frame reaches the SDK until the user confirms.
        mMaskDialog.show()

        initCamera()
    }

    private fun initCamera() {
        // Releases any earlier camera before a new one is built.
        with(mSenseCamera) {
            this?.release()
        }

        mSenseCamera = SenseCamera.Builder(MyApplication.instance)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setRequestedPreviewSize(mWidth, mHeight)
                .build()

        try {
            // Start failures are only printed, and the activity stays open.
            scp_face_collect.start(mSenseCamera)

            mSenseCamera?.setOnPreviewFrameCallback(object : Camera.PreviewCallback {
                override fun onPreviewFrame(bytes: ByteArray, camera: Camera) {
                    // Frames are forwarded only after the mask dialog has been confirmed once.
                    if (isInitCollect) SilentLivenessApi.input(bytes, 3, mWidth, mHeight)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun initDetectModel() {
        mViewModel?.setDialogShowWithMsg(true, R.string.face_initing)

        // The single item only exists to run the copy and SDK init off the main thread in map.
        mModelDisposable = Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map {
                    val sb = StringBuilder()
                    sb.append(getExternalFilesDir(null)?.absolutePath)
                    sb.append("/model/")

                    val mDetectModelPath = FileUtil.copyAssetsToFile(MyApplication.instance, mDetectModelName, sb.toString())
                    val mAlignModelPath = FileUtil.copyAssetsToFile(MyApplication.instance, mAlignModelName, sb.toString())
                    val mLivenessFrameSelectPath = FileUtil.copyAssetsToFile(MyApplication.instance, mLivenessFrameSelectName, sb.toString())
                    val mLivenessJudgePath = FileUtil.copyAssetsToFile(MyApplication.instance, mLivenessJudgeName, sb.toString())
                    val mLicenseContent = FileUtil.getLicenseContent(MyApplication.instance, mLicenseName)

                    // If any model path or the license is missing, false is emitted, which leads
                    // to the init-failure toast and finish.
                    if (mDetectModelPath.isNullOrEmpty() || mAlignModelPath.isNullOrEmpty() ||
                            mLivenessFrameSelectPath.isNullOrEmpty() || mLivenessJudgePath.isNullOrEmpty() || mLicenseContent.isNullOrEmpty()) {
                        return@map false
                    }

                    // Init Liveness
                    SilentLivenessApi.init(applicationContext, mLicenseContent,
                            mDetectModelPath, mAlignModelPath, mLivenessFrameSelectPath, mLivenessJudgePath, this)
                    true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    mViewModel?.setDialogShow(false)
                    if (result) {
                        mInitModelSuccess = true
                        // If the preview rect is not known yet this returns early, and
                        // onWindowFocusChanged starts collection later.
                        startCollect()
                    } else {
                        showFailure(R.string.error_face_sdk_init)
                    }

                }) {
                    mViewModel?.setDialogShow(false)
                    showFailure(R.string.error_face_sdk_init)
                }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The null check makes this run only on the first focus gain; later focus changes do not
        // restart collection.
        if (hasFocus && mPreviewRect == null) {

            // Maps the full view bounds into camera preview coordinates for use as the SDK
            // aperture rect.
            mPreviewRect = scp_face_collect.convertViewRectToCameraPreview(Rect(0, 0, scp_face_collect.width, scp_face_collect.height))

            startCollect()
        }
    }

    private fun startCollect() {
        if (!mInitModelSuccess) return
        mPreviewRect?.let {
            try {
                SilentLivenessApi.enableLogcat(false)
                // The orientation value passed to the SDK depends on isHWXs.
                SilentLivenessApi.setOrientation(if (isHWXs()) 1 else 3)
                SilentLivenessApi.setApertureRect(it)

                // Thresholds: at least 500 ms and 2 frames, a 30000 ms timeout, and a face rate
                // between 0.4 and 1.
                SilentLivenessApi.setMinTime(500)
                SilentLivenessApi.setMinFrame(2)

                SilentLivenessApi.setTimeOutLimit(30 * 1000L)
                SilentLivenessApi.setMinFaceRate(0.4f)
                SilentLivenessApi.setMaxFaceRate(1f)
                // Start Liveness
                SilentLivenessApi.start()
            } catch (e: Exception) {
                // Any configuration or start exception closes the screen.
                finish()
            }
        }
    }

    private fun isHWXs(): Boolean {
        val model = Build.MODEL
        return model.contains("TAH-AN00m")
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.let {
            // On success FaceManagerActivity is started; onStop then finishes this activity.
            it.mOpenResult.observe(this, androidx.lifecycle.Observer { result ->
                if (result) startActivity(this, FaceManagerActivity::class.java) else finish()
            })

            it.mVerifyError.observe(this, androidx.lifecycle.Observer { result ->
                if (isOpened) showMToast(result) else {
                    val bundle = Bundle().apply {
                        putString("count", result)
                        putString("name", mName)
                        putString("num", mCertNo)
                        putString("address", mAddress)
                        putBoolean("isOpened", isOpened)
                        putBoolean("isWhole", isWhole)
                    }
                    startActivityWithBundle(this, FaceVerifyErrorActivity::class.java, bundle)
                }

                finish()
            })

            // Shows the mask dialog again; its button now takes the countdown-restart path because
            // isInitCollect is already true.
            it.mOpenMask.observe(this, androidx.lifecycle.Observer { result ->
                mMaskDialog.show()
            })
        }
    }

    /**
     * Finishing in onStop ends the session whenever the screen is left, including after navigating
     * to another activity.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        // Stops the pending model init and countdown before the SDK and camera are released.
        mModelDisposable?.dispose()
        mModelDisposable = null
        mCountDownTimerDisposable?.dispose()
        mCountDownTimerDisposable = null

        SilentLivenessApi.release()

        with(mSenseCamera) {
            this?.release()
        }

        mSenseCamera = null

        super.onDestroy()
    }

    internal fun startCountDownTimerForRestart() {
        // Returns early while a countdown is still running, so only one restart is scheduled.
        if (mCountDownTimerDisposable != null && !mCountDownTimerDisposable!!.isDisposed) return

        // Emits 0, 1, 2 and 3, one per second starting immediately. Values 0 to 2 show 3, 2 and 1
        // in the hint, and 3 clears isOperating and restarts the SDK.
        mCountDownTimerDisposable = Observable.intervalRange(0, 4, 0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result == 3L) {
                        isOperating = false
                        SilentLivenessApi.start()
                    } else {
                        tv_face_collect_hint.text = "${getString(R.string.face_result_timeout, 3 - result)}"
                    }
                }) {
                    showFailure()
                }
    }

    /**
     * Used for every failure path: clears the guard, shows the message and ends the activity.
     */
    private fun showFailure(@StringRes messageRes: Int = R.string.face_result_failure) {
        isOperating = false
        toast(getString(messageRes))
        finish()
    }

    override fun onResult(result: Int, image: STImage?) {
        if (isOperating) return
        isOperating = true

        when {
            // For result 2, isOperating stays true until the countdown restarts the SDK.
            result == 2 -> {
                startCountDownTimerForRestart()
            }
            result != 1 && image != null -> {
                // Only result 0 with an image opens the confirm dialog with the converted bitmap.
                if (result == 0) mConfirmDialog.setPic(FileUtil.stImage2Bitmap(image)).show()
            }
            else -> showFailure()
        }
    }

    override fun onFaceStatus(status: Int) {
        // Status 29 shows the OK hint, statuses 20 to 26 each have their own hint, and any other
        // status shows the init hint.
        tv_face_collect_hint.text = when (status) {
            29 -> {
                "${getString(R.string.face_detect_hint_ok)}"
            }
            else -> {
                "${getString(when (status) {
                    20 -> R.string.face_detect_hint_no_face
                    21 -> R.string.face_detect_hint_far
                    22 -> R.string.face_detect_hint_close
                    23 -> R.string.face_detect_hint_brow
                    24 -> R.string.face_detect_hint_eye
                    25 -> R.string.face_detect_hint_nose
                    26 -> R.string.face_detect_hint_mouth
                    else -> R.string.face_detect_hint_init
                })}"
            }
        }
    }

    /**
     * Masks by length: "A" becomes "A", "AB" becomes "A*", and "ABCDE" becomes "A***E". An
     * 18-character value keeps its first 6 and last 4 characters with 8 stars between them, so the
     * length is unchanged, for example "123456789012345678" becomes "123456********5678".
     */
    internal fun getInsensitiveInfo(target: String): String {
        val sb = StringBuffer()
        val length = target.length

        when {
            length < 2 -> sb.append(target)
            length < 3 -> {
                sb.append(target[0])
                sb.append("*")
            }
            length < 13 -> {
                sb.append(target.first())
                repeat(length - 2) {
                    sb.append("*")
                }
                sb.append(target.last())
            }
            else -> {
                sb.append(target.substring(0, 6))
                repeat(length - 10) {
                    sb.append("*")
                }
                sb.append(target.substring(length - 4, length))
            }
        }

        return sb.toString()
    }

    /**
     * Face location callbacks are ignored.
     */
    override fun onFaceLocation(location: Location) {}
}
