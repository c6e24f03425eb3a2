/*
 * Reads QR codes from the camera preview and then returns, opens or shows the text. The camera
 * opens only when a surface exists and the permission is granted, which happens from
 * surfaceCreated, onResume or the permission result. Each one-shot preview frame is decoded on a
 * single-thread executor. The outcome is posted to the main thread, which either handles the text
 * or asks for the next frame. onPause closes the camera and shuts down the executor, and onResume
 * creates a new executor. mDone ends the loop after the first code.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import java.util.EnumMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * QR code scanner over the camera preview, decoded with ZXing.
 *
 * Started for a result (the older equipment-repair screen), it returns the scanned text as the
 * string extra "result" with RESULT_OK. Started from the Me tab, it opens a scanned web address in
 * the app's web page and shows any other text.
 */
class ScannerActivity : BaseActivity<BaseViewModel>(), SurfaceHolder.Callback {

    companion object {
        const val EXTRA_RESULT = "result"
        private const val REQUEST_CAMERA = 1
    }

    private var mCamera: Camera? = null
    private var mHolder: SurfaceHolder? = null
    private var mHasSurface = false
    /** Set once a code is read, so that no further frames are decoded. */
    @Volatile
    private var mDone = false
    /**
     * True while a frame is on the decoder, so only one frame is decoded at a time. It is set and
     * cleared on the main thread.
     */
    @Volatile
    private var mDecoding = false

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Created anew in each onResume and shut down in onPause, so a paused screen decodes nothing.
     */
    private var mDecoder: ExecutorService? = null

    /**
     * The hints are set once: QR codes only, UTF-8 text, and a slower but more thorough search.
     * decodeWithState reuses them for every frame.
     */
    private val mReader = MultiFormatReader().apply {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"
        hints[DecodeHintType.TRY_HARDER] = true
        setHints(hints)
    }

    override fun providerLayoutId(): Int = R.layout.activity_scanner

    override fun isSetInnerLayoutFullScreen(): Boolean = true

    override fun initWidget() {
        findViewById<View>(R.id.iv_scanner_back).setOnClickListener { onBackPressed() }
        findViewById<SurfaceView>(R.id.sv_scanner).holder.addCallback(this)
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        mDecoder = Executors.newSingleThreadExecutor()
        // If the surface still exists after a pause, the camera is reopened here; otherwise
        // surfaceCreated opens it.
        if (mHasSurface) openCamera()
    }

    override fun onPause() {
        // After this, mCamera is null. A decode still finishing posts a null text, and
        // requestFrame then returns at once, so the loop stops until openCamera runs again.
        closeCamera()
        mDecoder?.shutdownNow()
        mDecoder = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // An empty result, as when the request is cancelled, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mHasSurface) openCamera()
        } else {
            showMToast(R.string.scanner_camera_error)
            finish()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mHolder = holder
        mHasSurface = true
        // openCamera checks the permission itself, so before the grant this call just returns.
        openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mHasSurface = false
        closeCamera()
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun openCamera() {
        if (mCamera != null || mDone || !hasCameraPermission()) return
        val holder = mHolder ?: return
        try {
            // Camera.open returns null on a device without a back-facing camera. Throwing sends
            // that case to the same error path as other failures.
            val camera = Camera.open() ?: throw IllegalStateException("no back camera")
            mCamera = camera
            // This rotates only the on-screen preview for portrait. The frame bytes passed to the
            // callback keep the sensor orientation.
            camera.setDisplayOrientation(90)
            // The parameters object is a copy, so the changed focus mode takes effect only when it
            // is assigned back.
            camera.parameters = camera.parameters.apply {
                if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
            }
            camera.setPreviewDisplay(holder)
            camera.startPreview()
            requestFrame()
        } catch (e: Exception) {
            closeCamera()
            showMToast(R.string.scanner_camera_error)
        }
    }

    private fun closeCamera() {
        mCamera?.let {
            // The pending one-shot callback is cleared first, so it is not called on a released
            // camera.
            it.setOneShotPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        mCamera = null
    }

    /**
     * Asks for the next preview frame; each frame is decoded off the main thread, and a frame
     * without a code asks for the next one.
     */
    private fun requestFrame() {
        val camera = mCamera ?: return
        if (mDone || mDecoding) return
        camera.setOneShotPreviewCallback { data, cam ->
            val size = try {
                cam.parameters.previewSize
            } catch (e: Exception) {
                null
            }
            val decoder = mDecoder
            // When the executor is gone (paused), the frame is dropped and no further frame is
            // asked for. The next openCamera restarts the loop.
            if (data == null || size == null || decoder == null || decoder.isShutdown) return@setOneShotPreviewCallback
            mDecoding = true
            decoder.execute {
                val text = decode(data, size.width, size.height)
                mMainHandler.post {
                    mDecoding = false
                    if (text != null) onScanned(text) else requestFrame()
                }
            }
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        // The default preview format is NV21, whose first width × height bytes are luminance. A
        // 1280×720 frame, for example, gives 921,600 bytes, read here as one uncropped region.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            mReader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // The reader is reset after every attempt, found or not, so no state carries over to
            // the next frame.
            mReader.reset()
        }
    }

    private fun onScanned(text: String) {
        if (mDone) return
        mDone = true
        closeCamera()
        // callingActivity is non-null only when this screen was started for a result.
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, text))
            finish()
            return
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            WebArgs(text).launch(this)
            finish()
            return
        }
        // Closing the dialog in any way finishes the screen.
        AlertDialog.Builder(this)
            .setTitle(R.string.scanner_result)
            .setMessage(text)
            .setPositiveButton(R.string.ensure) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { finish() }
            .show()
    }
}
