/*
 * Scans an identity card through the camera and returns its name, number and address to the
 * calling screen. initWidget builds the camera and loads the model files and license on a
 * background thread, then initializes and starts the OCR engine on the main thread. onResume
 * starts the preview and passes each frame to the engine, but only after onWindowFocusChanged has
 * measured the recognition area and started the scan-line animation. The engine reports status
 * hints and a final result through the listener methods: success sets RESULT_OK with extras, while
 * timeout or error goes through showFailure. onStop finishes the screen, and onDestroy releases
 * the animation, the loading task, the camera and the engine.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.FileUtil
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCamera
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCameraPreview

import com.sensetime.sdk.ocr.CardOCRApi
import com.sensetime.sdk.ocr.OnCardOCRListener
import com.sensetime.sdk.ocr.model.IDCardInfo

/**
 * @ClassName: FaceIDOCRActivity
 * @Description: 身份证 OCR 识别页面
 */
class FaceIDOCRActivity : BaseActivity<BaseViewModel>(), OnCardOCRListener {

    // 相机
    private var mSenseCamera: SenseCamera? = null
    // 相机预览中的识别区域
    private var mPreviewRect: Rect? = null
    // 是否正在操作
    private var isOperating: Boolean = false

    /**
     * Kept so onDestroy can cancel the model-loading task if the screen closes before loading
     * ends.
     */
    private var mModelDisposable: Disposable? = null

    /**
     * The license is read as content, while the three model assets are copied to files because
     * CardOCRApi.init takes file paths.
     */
    private val mLicenseName = "SSID_LICENSE.lic"
    private val mDetectModelName = "M_Ocr_Idcard_Mobile_Detect_wp_1.3.3.model"
    private val mAlignModelName = "M_3.6.0_4cls_new_sdk_align_filter.model"
    private val mHackModelName = "SenseID_Ocr_Idcard_Hack_1.0.0.model"

    override fun providerViewModel(): Class<BaseViewModel>? = BaseViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_face_id_ocr

    // 内部布局全屏
    override fun isSetInnerLayoutFullScreen(): Boolean = true

    override fun initWidget() {
        // 设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<ImageView>(R.id.view_ocr_back).setOnClickListener { onBackPressed() }

        // 创建相机，请求的预览尺寸为 1280x960
        this.mSenseCamera = SenseCamera.Builder(MyApplication.getInstance()).setRequestedPreviewSize(1280, 960).build()

        this.initDetectModel()
    }

    // 初始化 检测模型
    private fun initDetectModel() {
        // The progress dialog stays up until the subscriber hides it, in both the success and the
        // error callback.
        mViewModel?.setDialogShowWithMsg(true, R.string.ocr_init_ing)

        // 异步加载模型
        mModelDisposable = Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(Function<Int, Boolean> {
                    // Models are copied into a "model" folder under the app's external files
                    // directory. This whole map step runs on the io scheduler.
                    val path = getExternalFilesDir(null)?.absolutePath + "/model/"
                    val detectModelPath = FileUtil.copyAssetsToFile(MyApplication.getInstance(), mDetectModelName, path)
                    val alignModelPath = FileUtil.copyAssetsToFile(MyApplication.getInstance(), mAlignModelName, path)
                    val hackModelPath = FileUtil.copyAssetsToFile(MyApplication.getInstance(), mHackModelName, path)
                    val license = FileUtil.getLicenseContent(MyApplication.getInstance(), mLicenseName)

                    // All four values must be non-empty, or the step emits false and the
                    // subscriber calls showFailure.
                    if (!detectModelPath.isNullOrEmpty() &&
                            !alignModelPath.isNullOrEmpty() &&
                            !hackModelPath.isNullOrEmpty() &&
                            !license.isNullOrEmpty()) {
                        // The activity is passed as the listener, so scan status and results
                        // arrive in onUpdateScanStatus, onOneSideSuccess and onResult.
                        CardOCRApi.init(this@FaceIDOCRActivity, license, detectModelPath, alignModelPath, hackModelPath, this@FaceIDOCRActivity)
                        return@Function true
                    }
                    return@Function false
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    mViewModel?.setDialogShow(false)
                    if (it) {
                        // 初始化成功，打开OCR实时识别接口
                        CardOCRApi.enableLogcat(false)
                        // Recognition starts only after init has succeeded and the result is back
                        // on the main thread.
                        CardOCRApi.start(1)
                    } else {
                        // 模型或授权文件加载失败
                        showFailure(R.string.error_face_sdk_init)
                    }

                }, Consumer<Throwable> {
                    mViewModel?.setDialogShow(false)
                    showFailure(R.string.error_face_sdk_init)
                })
    }

    // 失败处理
    private fun showFailure(msg: Int) {
        // No setResult is called on this path, so the caller gets RESULT_CANCELED.
        this.isOperating = false
        toast(getString(msg))
        finish()
    }

    override fun onResume() {
        super.onResume()

        try {
            // Exceptions from starting the preview are caught and printed rather than crashing,
            // and then no frames reach the engine.
            findViewById<SenseCameraPreview>(R.id.scp_ocr).start(this.mSenseCamera)

            // 添加预览帧数据的回调
            this.mSenseCamera?.setOnPreviewFrameCallback(Camera.PreviewCallback { data, camera ->
                if (mPreviewRect != null) {
                    // Frames are dropped until mPreviewRect exists. The preview size is read from
                    // the camera parameters on every frame.
                    val parameters = camera.parameters
                    val size = parameters.previewSize
                    CardOCRApi.input(data, 3, size.width, size.height, 0, mPreviewRect)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // View sizes are only valid after layout, so the first focus gain is used, and the null
        // check makes this run once. The whole preview view is converted into camera-preview
        // coordinates.
        if (hasFocus && mPreviewRect == null) {
            val width = findViewById<SenseCameraPreview>(R.id.scp_ocr).width
            val height = findViewById<SenseCameraPreview>(R.id.scp_ocr).height

            mPreviewRect = findViewById<SenseCameraPreview>(R.id.scp_ocr).convertViewRectToCameraPreview(Rect(0, 0, width, height))

            startScanAnimation()
        }
    }

    override fun onUpdateScanStatus(status: Int) {
        // Only the three listed codes have their own hint; for example, status 62 picks the
        // "nothing" hint, and any other code shows the default text.
        findViewById<TextView>(R.id.tv_ocr_bottom).text = getString(when(status) {
            60 -> R.string.ocr_hint_bottom_ing
            62 -> R.string.ocr_hint_bottom_nothing
            70 -> R.string.ocr_hint_bottom_light
            else -> R.string.ocr_hint_bottom_default
        })
    }

    override fun onOneSideSuccess(info: IDCardInfo?) {
        // 身份证扫描一面成功
    }

    override fun onResult(type: Int, info: IDCardInfo?) {
        when(type) {
            // 成功
            0 -> { if (info != null) {
                // The caller reads the extras under the keys "name", "num" and "address".
                setResult(Activity.RESULT_OK, Intent().putExtra("name", info.mName).putExtra("num",info.mNumber).putExtra("address",info.mAddress))
                // A success type that comes with a null info is handled as an error.
                finish()} else showFailure(R.string.ocr_hint_error) }
            // 超时
            -1 -> showFailure(R.string.ocr_hint_timeout)
            // 错误
            else -> showFailure(R.string.ocr_hint_error)
        }
    }

    private var mScanAnim: ValueAnimator? = null
    private fun startScanAnimation() {
        // 扫描动画
        if (mScanAnim == null) {
            // The value runs from 0 to height + scan. For a 300 px height and a 40 px bar: from 0
            // to 40 the bar grows at the top; from 40 to 300 its margin is value - 40; above 300
            // its height shrinks to 340 - value. At 340 the bar has height 0 at margin 300 and has
            // left through the bottom edge.
            val height = findViewById<View>(R.id.view_ocr_rect).height - dpToPx(3)
            val scan = dpToPx(40)
            // This local shadows the field, which is set at the end of the block.
            val mScanAnim = ValueAnimator.ofInt(0, height + scan)
            mScanAnim.duration = 3000L
            mScanAnim.interpolator = LinearInterpolator()
            mScanAnim.addUpdateListener {
                val scanParams = findViewById<View>(R.id.view_ocr_scan).layoutParams as ConstraintLayout.LayoutParams
                val animValue = it.animatedValue as Int
                when {
                    animValue <= scan -> { scanParams.height = animValue;scanParams.topMargin = 0 }
                    animValue <= height -> { scanParams.topMargin = animValue - scan }
                    else -> { scanParams.height = height + scan - animValue; scanParams.topMargin = animValue - scan }
                }
                findViewById<View>(R.id.view_ocr_scan).layoutParams = scanParams
            }
            mScanAnim.repeatMode = ValueAnimator.RESTART
            // A repeat count of -1 is infinite, so the sweep restarts from the top every 3
            // seconds.
            mScanAnim.repeatCount = -1
            this.mScanAnim = mScanAnim
        }

        mScanAnim?.start()
    }

    private fun stopScanAnimation() {
        // The field is cleared so a later start rebuilds the animator with freshly measured
        // heights.
        mScanAnim?.cancel()
        mScanAnim = null
    }

    override fun onStop() {
        super.onStop()

        // Leaving the screen ends the scan instead of letting it resume later.
        finish()
    }

    override fun onDestroy() {
        // The animation and the loading task are stopped first, so no update or init runs against
        // a camera or engine that is already released.
        this.stopScanAnimation()
        // 取消模型加载任务
        mModelDisposable?.dispose()
        mModelDisposable = null

        // 释放 SenseCamera
        this.mSenseCamera?.release()
        this.mSenseCamera = null
        // 销毁 OCR 检测模型
        CardOCRApi.destroy()

        super.onDestroy()
    }
}
