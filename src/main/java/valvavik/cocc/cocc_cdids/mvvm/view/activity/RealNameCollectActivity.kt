/*
 * Runs silent face liveness detection and returns a compressed face picture to the calling screen.
 * The license and model assets are copied to app-specific external storage first, and the SDK is
 * initialised with those paths and the listener below. Preview frames reach the SDK only while
 * canInputData is true, which onInitialized and detectAgain set and which any finished result or
 * error clears. Status updates become hint text, and a passing result is set as the "pic" extra
 * before finishing. onPause releases the SDK and camera and always ends the screen, so detection
 * is never resumed after leaving it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.os.SystemClock
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCamera

import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion

import kotlinx.android.synthetic.main.activity_real_name_face_collect.*

import java.io.File

class RealNameCollectActivity : BaseActivity<BaseViewModel>() {
    /**
     * Gate read by the preview callback on every frame, so frames are dropped until the SDK has
     * started and after any result.
     */
    private var canInputData = false
    /**
     * Stays null when no external files directory is available, and onResume and
     * onWindowFocusChanged then skip all camera work.
     */
    private var mSenseCamera: SenseCamera? = null
    /**
     * Preview area in picture coordinates, passed with every frame and computed only once.
     */
    private var previewRect: Rect? = null

    //活体检测配置文件所在文件
    private val liveDetectionFileArray: Array<String> =
            arrayOf("SenseID_Liveness_Silent.lic",
                    "M_Detect_Hunter_SmallFace.model",
                    "M_Align_occlusion.model",
                    "M_Liveness_Cnn_half.model",
                    "M_Liveness_Antispoofing.model")
    //活体检测配置文件在外部存储的存储文件夹
    private val liveDetectionHome: String = "liveDetection"

    // 活体检测配置文件版本号（与已保存的版本号不同则更新文件）
    private val mLiveVersion = 1

    override fun providerToolbar(): Toolbar {
        return top_toolbar
    }

    @SuppressLint("CutPasteId")
    override fun initWidget() {
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // getExternalFilesDir can return null, in which case no files are copied, the SDK is not
        // initialised and no camera is built.
        getExternalFilesDir(liveDetectionHome)?.also {
            //将资源文件（assets）中的活体license和model文件导出到外部存储
            copyLiveFileToStorage(it)
            //初始化活体检测
            SilentLivenessApi.init(this,
                    "${it.absolutePath}/${liveDetectionFileArray[0]}",//License
                    "${it.absolutePath}/${liveDetectionFileArray[1]}",//模型：小脸检测模型
                    "${it.absolutePath}/${liveDetectionFileArray[2]}",//模型：人脸关键点定位模型
                    "${it.absolutePath}/${liveDetectionFileArray[3]}",//活体模型
                    "${it.absolutePath}/${liveDetectionFileArray[4]}",//防伪活体模型
                    mLiveDetectionListener)

            // The camera exists only if the SDK init call above was made, so a non-null camera
            // implies init was requested.
            mSenseCamera = SenseCamera.Builder(this@RealNameCollectActivity)
                    .setFacing(1)
                    .build()
        }
    }

    /**
     * 将所有的活体文件拷贝到外部存储
     */
    @SuppressLint("CutPasteId")
    private fun copyLiveFileToStorage(path: File) {
        // Example: saved version 0 and mLiveVersion 1 means every file is rewritten and 1 is
        // saved; on the next launch only missing files are copied.
        val oldVersion = SpHelper.instance.getLiveVersion()
        for (file in liveDetectionFileArray) {
            val notExist = File(path, file)
            val isExist = notExist.exists()
            if (!isExist || oldVersion != mLiveVersion) {
                //先删除废文件
                if (isExist)
                    // An existing file is deleted before the copy so the new asset replaces it.
                    notExist.delete()
                //检测目录是否存在
                else if (!notExist.parentFile.exists())
                    notExist.parentFile.mkdirs()
                FileUtil.copyAssetsToFile(this, file, notExist.absolutePath)
            }
        }
        // The version is saved only after the loop, so an exception during a copy leaves the old
        // version and the next launch copies again.
        if (oldVersion != mLiveVersion) {
            //更新活体Sp
            SpHelper.instance.saveLiveVersion(mLiveVersion)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can be gained many times, and the null check keeps the first rect; at that point
        // the view has been laid out, so its width and height are non-zero.
        if (hasFocus && previewRect == null) {
            val cp = mSenseCamera
            if (cp != null) {
                previewRect = scp_collect_face.convertViewRectToPicture(Rect(0, 0, scp_collect_face.width, scp_collect_face.height))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val cp = mSenseCamera
            if (cp != null) {
                scp_collect_face.start(cp)
                // Runs for every preview frame, and frames are forwarded only once onInitialized
                // or detectAgain has enabled input.
                cp.setOnPreviewFrameCallback(Camera.PreviewCallback { data, _ ->
                    //为活体检测传输数据
                    if (canInputData) {
                        SilentLivenessApi.inputData(data, PixelFormat.NV21, cp.previewSize, previewRect, true, cp.rotationDegrees)
                    }
                })
            }
        } catch (e: Exception) {
            // Any failure while starting the preview closes the screen instead of showing a blank
            // camera.
            finish()
            e.logE()
        }
    }

    override fun onPause() {
        // Input is disabled before release so frames that arrive later are not passed to a
        // released SDK.
        canInputData = false
        SilentLivenessApi.release()
        scp_collect_face.stop()
        scp_collect_face.release()
        // Pausing always ends the screen, because the SDK is released here and is only initialised
        // again in initWidget.
        if (!isFinishing) {
            finish()
        }
        super.onPause()
    }

    /**
     * 监听检测状态
     */
    private val mLiveDetectionListener: OnLivenessListener = object : OnLivenessListener {
        // These three fields persist across callbacks for the life of the activity.
        private var mLastUpdateTime: Long = 0
        private var mStatusErrorInfo = ""
        private var hasContent = false

        override fun onInitialized() {
            // The session is started before input is enabled, so the first forwarded frame already
            // has a running detection.
            SilentLivenessApi.start()
            canInputData = true
        }

        override fun onStatusUpdate(status: Int, occlusion: FaceOcclusion?, distance: Int) {
            // 非正常状态每300ms最多推送一次给用户
            if (SystemClock.elapsedRealtime() - mLastUpdateTime < 300 && status != 0) {
                return
            }

            when {
                // 人脸被遮挡，判断是哪个部分被遮挡
                status == 3 -> {
                    // The message is rebuilt for each occluded status, and hasContent tracks
                    // whether one part was already named.
                    mStatusErrorInfo = ""
                    hasContent = false

                    // 眼睛遮挡
                    if (occlusion != null && occlusion.eyeOcclusionState == 2) {
                        mStatusErrorInfo = getString(R.string.common_covered_eye)
                        hasContent = true
                    }

                    // 鼻子遮挡
                    if (occlusion != null && occlusion.noseOcclusionState == 2) {
                        // Example: eyes and nose both covered means the second check finds
                        // hasContent true and switches to the multi message.
                        mStatusErrorInfo = getString(if (hasContent) R.string.common_covered_multi else (R.string.common_covered_nose))
                        hasContent = true
                    }

                    // 嘴巴遮挡
                    if (occlusion != null && occlusion.mouthOcclusionState == 2) {
                        mStatusErrorInfo = getString(if (hasContent) (R.string.common_covered_multi) else (R.string.common_covered_mouth))
                    }
                    // If the occlusion is null or no part matches, an empty string is inserted
                    // into the covered message.
                    updateByDetectState(getString(R.string.common_face_covered, mStatusErrorInfo))
                }
                // 人脸距离太远
                distance == 1 -> updateByDetectState(getString(R.string.common_face_too_far))
                // 人脸距离太近
                distance == -1 -> updateByDetectState(getString(R.string.common_face_too_close))
                // 人脸状态正常
                status == 0 -> updateByDetectState(getString(R.string.common_face_normal))
                else -> updateByDetectState(getString(R.string.common_tracking_missed))
            }
            // Only shown updates reset the timer, so dropped statuses don't extend the 300 ms
            // window.
            mLastUpdateTime = SystemClock.elapsedRealtime()
        }

        /**
         * 检测完成回调
         *
         * @param code：检测结果返回[com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode]
         * @param bestFaceData：检测效果最好的人脸数据
         * @param silentLivenessData：全部人脸数据
         */
        override fun onDetectOver(code: ResultCode?, bestFaceData: ByteArray?, silentLivenessData: MutableList<ByteArray>?, facePosition: Rect?) {
            canInputData = false
            // Resetting to 0 lets the first status after a restart through the throttle at once.
            mLastUpdateTime = 0
            // 判断是否活体通过，如果通过，则获取人脸的数据包
            if (code == ResultCode.OK && !silentLivenessData.isNullOrEmpty()) {
                // Only the first element of silentLivenessData is decoded, not bestFaceData; if
                // compressPicture returns null, a toast is shown and no result is set.
                compressPicture(BitmapFactory.decodeByteArray(silentLivenessData[0], 0, silentLivenessData[0].size), 20 * 1024, 50)?.also {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("pic", it)
                    })
                } ?: showMToast(R.string.error_detect_failure)
                // The screen finishes on a pass whether or not compression produced a picture.
                finish()
            } else { //检测失败的或者超时的
                when (code) {
                    // Timeouts restart detection in place instead of finishing. canInputData was
                    // cleared above and detectAgain sets it back to true.
                    ResultCode.STID_E_TIMEOUT, ResultCode.STID_E_SERVER_TIMEOUT -> { //超时则重新检测
                        updateByDetectState(getString(R.string.error_detect_timeout))
                        detectAgain()
                    }
                    // Here and in the branches below, a toast is shown and the screen closes
                    // without setting a result.
                    ResultCode.STID_E_NOFACE_DETECTED -> { //没检测到人脸
                        showMToast(getString(R.string.common_tracking_missed))
                        finish()
                    }
                    ResultCode.STID_E_FACE_COVERED -> { //人脸被遮挡
                        val mStatusErrorInfo = getString(R.string.common_covered_multi)
                        showMToast(getString(R.string.common_face_covered, mStatusErrorInfo))
                        finish()
                    }
                    else -> { //其它检测失败
                        showMToast(getString(R.string.error_detect_failure))
                        finish()
                    }
                }
            }
        }

        // An SDK error stops input and closes the screen.
        override fun onError(code: ResultCode?) {
            canInputData = false
            showMToast(R.string.error_face_init)
            finish()
        }
    }

    /**
     * 再来一次
     */
    private fun detectAgain() {
        // Stop then start begins a fresh session on the same initialised SDK, and input is enabled
        // only after the restart.
        SilentLivenessApi.stop()
        SilentLivenessApi.start()
        canInputData = true
    }

    /**
     * 根据活体检测的结果更新UI
     */
    private fun updateByDetectState(message: String) {
        // Called from SDK callbacks to update the hint text shown under the preview.
        tv_collect_face_hint.text = message
    }

    override fun providerLayoutId(): Int = R.layout.activity_real_name_face_collect

    override fun providerTitle(): Int = R.string.face_collect

    override fun setHomeAsUpEnabled(): Boolean = true
}
