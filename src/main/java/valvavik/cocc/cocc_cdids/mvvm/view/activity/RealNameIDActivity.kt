/*
 * Scans an identity card with the SenseID OCR SDK and returns its data to the caller. initWidget
 * copies the SDK's license and model files from assets into app storage. It then initializes
 * IdCardApi with those paths and mListener, and builds a SenseCamera. onResume starts the preview
 * and feeds every preview frame to IdCardApi; onPause stops both, and onDestroy releases them.
 * mListener either sets an OK result with the compressed front image and text fields, or finishes
 * without a result.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.WindowManager

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.liveness.RoundFrameView
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCamera
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCameraPreview

import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode
import com.sensetime.senseid.sdk.ocr.common.type.Size
import com.sensetime.senseid.sdk.ocr.id.IdCardApi
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo
import com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener

import java.io.File

class RealNameIDActivity : BaseActivity<BaseViewModel>() {

    private var mSenseCamera: SenseCamera? = null

    /**
     * Version of the copied asset files; copyLiveFileToStorage compares it with the version stored
     * by SpHelper to decide whether to overwrite them.
     */
    private val mLiveVersion = 1
    /**
     * These names are passed in this order as the three paths to IdCardApi.init.
     */
    private val liveDetectionFileArray = arrayOf("SenseID_OCR.lic","SenseID_Ocr_Idcard.model", "SenseID_Ocr_Idcard_Hack_1.0.0.model")
    private val liveDetectionHome = "liveDetection"
    private val mListener = object : OnIdCardScanListener {

        override fun onSuccess(info: IdCardInfo?) {
            info?.let {
                val compressImage = compressPicture(it.frontImage, 20 * 1024, 50)
                // When compression fails no result is set, so the caller sees
                // Activity.RESULT_CANCELED after finish().
                if (compressImage == null){
                    showMToast(R.string.error_ocr_detect)
                } else{

                    // Null text fields become empty strings, so on success the caller always gets
                    // all four extras.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("pic", compressImage)
                        putExtra("name", it.name ?: "")
                        putExtra("num", it.number ?: "")
                        putExtra("address", it.address ?: "")
                    })
                }
            }
            // Reached on every callback, including a null info, so the screen closes after any
            // success report.
            finish()
        }

        override fun onError(code: ResultCode?) {
            logE("身份证初始化错误，code=$code")
            showMToast(R.string.error_ocr_init)
            finish()
        }

        override fun onOneSideSuccess(info: IdCardInfo?) {
        }
    }

    override fun initWidget() {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            Color.parseColor("#000000").let {
                statusBarColor = it
                navigationBarColor = it
            }
        }

        // getExternalFilesDir can return null when storage is unavailable; the SDK is then not
        // initialized and mSenseCamera stays null, so onResume skips the preview.
        getExternalFilesDir(liveDetectionHome)?.let {
            copyLiveFileToStorage(it)
            // The copy must happen first because init reads the files from these paths.
            IdCardApi.init("${it.absolutePath}/${liveDetectionFileArray[0]}",
                    "${it.absolutePath}/${liveDetectionFileArray[1]}",
                    "${it.absolutePath}/${liveDetectionFileArray[2]}",
                    mListener)
            IdCardApi.setScanOptions(1, 1, 63)
            mSenseCamera = SenseCamera.Builder(this)
                    .setRequestedPreviewSize(1280, 960).build()
        }


        // Tapping the preview acts as back, closing the screen with no result unless one was
        // already set.
        findViewById<SenseCameraPreview>(R.id.scp_id).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Example: a stored version of 0 with all three files present deletes and re-copies every
     * file, then saves 1. On later runs only files missing from disk are copied.
     */
    private fun copyLiveFileToStorage(file: File) {
        val liveVersion = SpHelper.getInstance().getLiveVersion()
        liveDetectionFileArray.forEach {
            val targetModelFile = File(file, it)
            val exists = targetModelFile.exists()
            if (!exists || liveVersion != mLiveVersion){
                if (exists){
                    targetModelFile.delete()
                } else{

                    // Only a missing file needs its parent directory created; an existing file
                    // shows the directory is already there.
                    if (!targetModelFile.parentFile.exists()){
                        targetModelFile.parentFile.mkdirs()
                    }

                }
                FileUtil.copyAssetsToFile(this, it, targetModelFile.absolutePath)
            }
        }
        // The version is saved only after the loop, so a copy interrupted midway is redone in full
        // on the next launch.
        if (liveVersion != mLiveVersion){
            SpHelper.getInstance().saveLiveVersion(mLiveVersion)
        }
    }

    override fun onResume() {
        super.onResume()
        // Failures while starting the preview or the SDK are logged instead of thrown, leaving the
        // screen open without scanning.
        try {
            mSenseCamera?.let {
                findViewById<SenseCameraPreview>(R.id.scp_id).start(it)
                // Each frame goes in with the preview size, the mask rectangle of rfv_id converted
                // to picture coordinates, and the camera rotation. This way the SDK gets the guide
                // area in the frame's own coordinates.
                it.setOnPreviewFrameCallback { data, _ ->
                    IdCardApi.inputScanImage(data,
                            Size(it.previewSize.width, it.previewSize.height),
                            findViewById<SenseCameraPreview>(R.id.scp_id)
                                    .convertViewRectToPicture(
                                            findViewById<RoundFrameView>(R.id.rfv_id).maskRect),
                            it.rotationDegrees)
                }
            }
            IdCardApi.start()
        } catch (e: Exception) {
            logE("身份证启动失败，msg = ${e.message}")
        }
    }

    override fun onPause() {
        super.onPause()
        // The API is only stopped on every pause; since init only runs in initWidget, it is
        // released in onDestroy so resuming can start it again.
        IdCardApi.stop()
        findViewById<SenseCameraPreview>(R.id.scp_id).stop()
        if (isFinishing){
            finish()
        }
    }

    override fun onDestroy() {
        // The SDK and the preview are released before super.onDestroy, while the views can still
        // be found by id.
        IdCardApi.release()
        findViewById<SenseCameraPreview>(R.id.scp_id).release()
        super.onDestroy()
    }


    override fun providerLayoutId(): Int {
        return R.layout.activity_real_name_id
    }
}
