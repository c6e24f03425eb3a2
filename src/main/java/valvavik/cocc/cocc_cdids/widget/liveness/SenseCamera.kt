package valvavik.cocc.cocc_cdids.widget.liveness

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import java.io.IOException
import kotlin.math.abs

/**
 * The camera of the face and ID-card screens, over android.hardware.Camera: NV21 preview frames
 * of about the requested size go to the frame callback. It is opened by SenseCameraPreview.start
 * once the preview surface exists, and closed by stop or release.
 */
@Suppress("DEPRECATION")
class SenseCamera private constructor(
        private val context: Context,
        private val cameraId: Int,
        private val requestedWidth: Int,
        private val requestedHeight: Int
) {
    /**
     * This is non-null only while the camera is open. start and stop are synchronized on this
     * instance.
     */
    private var camera: Camera? = null
    private var previewCallback: Camera.PreviewCallback? = null

    /** The size of the preview frames: the requested one until the camera has chosen its own. */
    var previewSize: Size = Size(requestedWidth, requestedHeight)
        private set

    /** Degrees a frame must be turned clockwise to stand upright on the screen as it is now. */
    var rotationDegrees: Int = 0
        private set

    /** The front camera's preview is shown mirrored. */
    internal var isFrontFacing: Boolean = false
        private set

    init {
        // Gives facing and rotation before the camera opens, so layout can use them. start
        // computes them again because the display may have turned since.
        updateRotation()
    }

    /** The callback gets every preview frame from now on, also after the camera (re)opens. */
    fun setOnPreviewFrameCallback(callback: Camera.PreviewCallback?) {
        previewCallback = callback
        // Set on the open camera now. start passes the stored callback to every later open.
        camera?.setPreviewCallback(callback)
    }

    /**
     * Opens the camera and shows its preview in [holder]; does nothing when it is already open.
     * Throws RuntimeException when there is no such camera or it cannot be opened, IOException
     * when the surface cannot take the preview.
     */
    @Synchronized
    @Throws(IOException::class)
    internal fun start(holder: SurfaceHolder) {
        // A second start while open keeps the running preview instead of opening the camera twice.
        if (camera != null) return
        // build leaves the id at -1 when no camera faces the requested way.
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            throw RuntimeException("Could not find requested camera.")
        }
        val opened = Camera.open(cameraId) ?: throw RuntimeException("Could not open requested camera.")
        try {
            val parameters = opened.parameters
            // A null or empty size list keeps the camera's own default size.
            closestSize(parameters.supportedPreviewSizes)?.let {
                parameters.setPreviewSize(it.width, it.height)
            }
            parameters.previewFormat = ImageFormat.NV21
            // Continuous video focus is set only where it is supported, because setting an
            // unsupported mode makes setting the parameters fail.
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            opened.parameters = parameters
            // Read back after setting, so previewSize is the size the camera really uses, which
            // rect mapping relies on.
            opened.parameters.previewSize?.let { previewSize = Size(it.width, it.height) }
            updateRotation()
            opened.setDisplayOrientation(displayOrientation())
            opened.setPreviewCallback(previewCallback)
            // The callback and the display are attached before startPreview, so the first frame
            // already reaches the callback.
            opened.setPreviewDisplay(holder)
            opened.startPreview()
        } catch (e: Exception) {
            // On any failure the camera is released before rethrowing, so it stays free for the
            // next open and camera stays null.
            opened.setPreviewCallback(null)
            opened.release()
            throw e
        }
        // Assigned only after a full start, so a failed start can simply be tried again.
        camera = opened
    }

    /** Stops the preview and closes the camera; start opens it again. */
    @Synchronized
    fun stop() {
        camera?.let {
            // The callback is removed first, so no frame arrives during teardown.
            it.setPreviewCallback(null)
            try {
                it.stopPreview()
                it.setPreviewDisplay(null)
            } catch (e: Exception) {
                // A failing stop is only logged, and the camera is still released below.
                e.printStackTrace()
            }
            it.release()
        }
        camera = null
    }

    /** Closes the camera and forgets the frame callback. */
    fun release() {
        // Cleared before stop, so a later start opens without a callback until a new one is set.
        previewCallback = null
        stop()
    }

    /** The supported size nearest to the requested one (by width and height differences). */
    private fun closestSize(sizes: List<Camera.Size>?): Camera.Size? =
            sizes?.minByOrNull { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }

    private fun displayDegrees(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        return when (windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    private fun updateRotation() {
        // With an id out of range the values stay as they were: 0 and not front-facing at first.
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) return
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        isFrontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        val degrees = displayDegrees()
        // For example, a back camera mounted at 90 with the display at 0 gives 90, and a front
        // camera at 270 with the display at 90 gives (270 + 90) % 360 = 0.
        rotationDegrees = if (isFrontFacing) (info.orientation + degrees) % 360
        else (info.orientation - degrees + 360) % 360
    }

    /** What setDisplayOrientation needs; the front camera's mirroring turns it the other way. */
    private fun displayOrientation(): Int =
            if (isFrontFacing) (360 - rotationDegrees) % 360 else rotationDegrees

    /**
     * Picks the camera by id, or else the first one facing the requested way (back by default),
     * and the preview size to ask for.
     */
    class Builder(private val context: Context) {
        private var cameraId = -1
        private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
        private var width = DEFAULT_PREVIEW_SIZE.width
        private var height = DEFAULT_PREVIEW_SIZE.height

        fun setCameraId(cameraId: Int): Builder {
            this.cameraId = cameraId
            return this
        }

        /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
        fun setFacing(facing: Int): Builder {
            this.facing = facing
            return this
        }

        fun setRequestedPreviewSize(width: Int, height: Int): Builder {
            // Non-positive sizes are ignored, and the earlier or default size is kept.
            if (width > 0 && height > 0) {
                this.width = width
                this.height = height
            }
            return this
        }

        fun build(): SenseCamera {
            val count = Camera.getNumberOfCameras()
            // An id outside the cameras present falls back to the search by facing.
            var id = if (cameraId in 0 until count) cameraId else -1
            if (id < 0) {
                val info = Camera.CameraInfo()
                for (i in 0 until count) {
                    Camera.getCameraInfo(i, info)
                    if (info.facing == facing) {
                        id = i
                        break
                    }
                }
            }
            // The camera holds the application context, so it never keeps an activity alive.
            return SenseCamera(context.applicationContext ?: context, id, width, height)
        }
    }

    companion object {
        /** The preview size asked for when none is set: 640 x 480. */
        @JvmField
        val DEFAULT_PREVIEW_SIZE = Size(640, 480)
    }
}
