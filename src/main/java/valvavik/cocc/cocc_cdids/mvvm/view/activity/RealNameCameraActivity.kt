/*
 * Takes a single front-camera photo. initWidget builds the camera and wires the back and shutter
 * buttons, onResume starts the preview and watches frames, and onPause stops and releases it. The
 * shutter only sets a flag, and the next preview frame is cropped, encoded as JPEG, compressed and
 * returned under "pic" before the activity finishes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.view.WindowManager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.liveness.SenseCamera
import kotlinx.android.synthetic.main.activity_real_name_camera.*
import java.io.ByteArrayOutputStream

class RealNameCameraActivity : BaseActivity<BaseViewModel>() {

  /**
   * Set by the shutter tap and read in the preview callback, so the capture uses the first frame
   * after the tap.
   */
  private var hasTaken: Boolean = false
  private var mData: ByteArray? = null
  private var mSenseCamera: SenseCamera? = null

  override fun providerLayoutId(): Int {
    return R.layout.activity_real_name_camera
  }

  override fun initWidget() {
    with(window) {
      addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      val alpha = Color.parseColor("#000000")
      statusBarColor = alpha
      navigationBarColor = alpha
    }
    setOnClickListener(
        iv_face_camera_back,
        view_face_camera_take
    ) {
      when (it) {
        iv_face_camera_back -> onBackPressed()
        view_face_camera_take -> hasTaken = true
      }
    }
    mSenseCamera =
        SenseCamera.Builder(this).setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT).build()
  }

  override fun onResume() {
    super.onResume()
    try {
      val senseCamera = mSenseCamera
      senseCamera?.run {
        scp_face_camera.start(this)
        setOnPreviewFrameCallback(object : Camera.PreviewCallback {
          override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
            // mData stays set after the first capture, so frames arriving before finish() takes
            // effect are ignored.
            if (hasTaken && mData == null) {
              mData = data
              try {
                // Falls back to 640x480 when the camera reports no preview size.
                val previewWidth = mSenseCamera?.previewSize?.width ?: 640
                val previewHeight = mSenseCamera?.previewSize?.height ?: 480
                // Height of the frame part that matches the preview view's aspect ratio
                val wScale =
                    (scp_face_camera.width * previewWidth * 1.0f / scp_face_camera.height).toInt()
                // Example: a 1080x1920 view and a 640x480 frame give wScale 360, so top is 120 and
                // rows 120 to 480 are kept. If the frame is no taller than wScale, the whole frame
                // is used.
                val top = if (previewHeight > wScale) (previewHeight - wScale) else 0
                val yuvImage =
                    YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null)
                val stream = ByteArrayOutputStream()
                yuvImage.compressToJpeg(
                    Rect(0, top, previewWidth, previewHeight),
                    100,
                    stream
                )
                val bytes = stream.toByteArray()
                val takenPhoto = compressPicture(
                    BitmapFactory.decodeByteArray(
                        bytes, 0,
                        bytes.size
                    ), 20480, 50
                )
                // A null result is shown as a photo error and no result is set, so the caller gets
                // the default canceled result.
                if (takenPhoto == null) showMToast(R.string.error_take_photo)
                else setResult(RESULT_OK, Intent().apply { putExtra("pic", takenPhoto) })
              } catch (e: Exception) {
                showMToast(R.string.error_take_photo)
              }
              // Runs after every attempt, whether it succeeded or failed, so each launch takes at
              // most one photo.
              finish()
            }
          }
        })
      }

    } catch (e: Exception) {
      // If the preview cannot start, the screen closes rather than staying on a dead camera view.
      finish()
      e.logE()
    }
  }

  override fun onPause() {
    scp_face_camera.stop()
    scp_face_camera.release()
    if (!isFinishing) finish()
    super.onPause()
  }
}
