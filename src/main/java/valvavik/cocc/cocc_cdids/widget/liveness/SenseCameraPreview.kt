package valvavik.cocc.cocc_cdids.widget.liveness

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Shows a SenseCamera's preview, filling the view (centred and cropped, never stretched), and
 * maps rectangles of the view onto the camera's frames.
 */
class SenseCameraPreview @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val surfaceView = SurfaceView(context)
    private var camera: SenseCamera? = null
    private var startRequested = false
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: Exception) {
                    // A failing open here is only logged, and the preview stays empty.
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
                // Only the camera closes here. startRequested stays false, so a new surface alone
                // does not reopen it; start must be called again.
                camera?.stop()
            }
        })
        // The only child. onMeasure and onLayout size it to the cropped frame.
        addView(surfaceView)
    }

    /**
     * Shows [camera]'s preview: it opens now if the surface is there, else as soon as it is.
     * A null camera stops the one shown before.
     */
    @Throws(IOException::class)
    fun start(camera: SenseCamera?) {
        if (camera == null) stop()
        this.camera = camera
        if (camera != null) {
            startRequested = true
            startIfReady()
        }
    }

    /** Stops the preview and closes the camera; start shows it again. */
    fun stop() {
        startRequested = false
        camera?.stop()
    }

    /** Closes the camera and lets it go. */
    fun release() {
        startRequested = false
        camera?.release()
        camera = null
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            camera?.start(surfaceView.holder)
            // Cleared only after a successful open, so a failed open is tried again when the
            // surface is next created.
            startRequested = false
            // The preview size is known only after the open, so the surface is measured again.
            requestLayout()
        }
    }

    /** The frame size as shown: the preview size turned upright. */
    private fun uprightSize(camera: SenseCamera): Pair<Int, Int> {
        val size = camera.previewSize
        // At 90 or 270 degrees width and height swap, so 640 x 480 shows as 480 x 640.
        return if (camera.rotationDegrees % 180 == 0) Pair(size.width, size.height)
        else Pair(size.height, size.width)
    }

    /** How much the upright frame is scaled to cover the view. */
    private fun scaleOf(camera: SenseCamera): Float {
        val (w, h) = uprightSize(camera)
        if (w <= 0 || h <= 0 || width <= 0 || height <= 0) return 1f
        // The larger scale covers the view, and the other side overflows and is cropped. For
        // example, 480 x 640 in 1080 x 1920 gives max(2.25, 3.0) = 3.0, shown at 1440 x 1920.
        return max(width.toFloat() / w, height.toFloat() / h)
    }

    /** Size and place of the surface in a view of [viewWidth] x [viewHeight]: left, top, width, height. */
    private fun surfaceBounds(viewWidth: Int, viewHeight: Int): IntArray {
        val shown = camera ?: return intArrayOf(0, 0, viewWidth, viewHeight)
        val (w, h) = uprightSize(shown)
        // Before any preview size or layout exists, the surface simply fills the view.
        if (w <= 0 || h <= 0 || viewWidth <= 0 || viewHeight <= 0) return intArrayOf(0, 0, viewWidth, viewHeight)
        val scale = max(viewWidth.toFloat() / w, viewHeight.toFloat() / h)
        val childWidth = (w * scale).roundToInt()
        val childHeight = (h * scale).roundToInt()
        // Centred. In the example above, left = (1080 - 1440) / 2 = -180, so 180 px are cut off on
        // each side.
        return intArrayOf((viewWidth - childWidth) / 2, (viewHeight - childHeight) / 2, childWidth, childHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val bounds = surfaceBounds(measuredWidth, measuredHeight)
        // The child is measured at its cropped size, which may be larger than this view.
        surfaceView.measure(MeasureSpec.makeMeasureSpec(bounds[2], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bounds[3], MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val bounds = surfaceBounds(right - left, bottom - top)
        surfaceView.layout(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3])
    }

    /**
     * [rect] of this view in the upright camera frame (pixels of the preview size, as the frame
     * looks once turned by rotationDegrees, not mirrored), clipped to the frame. Without camera
     * the rect is returned unchanged.
     */
    fun convertViewRectToCameraPreview(rect: Rect): Rect {
        val shown = camera ?: return Rect(rect)
        val (w, h) = uprightSize(shown)
        val scale = scaleOf(shown)
        val offsetX = (width - w * scale) / 2
        val offsetY = (height - h * scale) / 2
        // The offset is undone first, then the scale. For example, view x 540 with offset -180 and
        // scale 3 gives (540 + 180) / 3 = 240.
        var left = ((rect.left - offsetX) / scale).roundToInt()
        var right = ((rect.right - offsetX) / scale).roundToInt()
        val top = ((rect.top - offsetY) / scale).roundToInt()
        val bottom = ((rect.bottom - offsetY) / scale).roundToInt()
        if (shown.isFrontFacing) {
            // The front preview is shown mirrored: left and right swap sides.
            val mirroredLeft = w - right
            right = w - left
            left = mirroredLeft
        }
        // Clipped, so a rect reaching into the cropped margins shrinks to the part of the frame
        // that exists.
        return Rect(left.coerceIn(0, w), top.coerceIn(0, h), right.coerceIn(0, w), bottom.coerceIn(0, h))
    }

    /**
     * [rect] of this view in the camera frame as it comes from the camera (preview-size pixels,
     * not turned), clipped to the frame. Without camera the rect is returned unchanged.
     */
    fun convertViewRectToPicture(rect: Rect): Rect {
        val shown = camera ?: return Rect(rect)
        val upright = convertViewRectToCameraPreview(rect)
        val frameWidth = shown.previewSize.width
        val frameHeight = shown.previewSize.height
        // The upright frame is the camera frame turned clockwise by rotationDegrees; turn back.
        val result = when (shown.rotationDegrees) {
            // At 90, a camera point (x, y) shows upright at (frameHeight - y, x). So camera x
            // comes from the upright top and bottom, and camera y from frameHeight minus the
            // upright right and left.
            90 -> Rect(upright.top, frameHeight - upright.right, upright.bottom, frameHeight - upright.left)
            180 -> Rect(frameWidth - upright.right, frameHeight - upright.bottom, frameWidth - upright.left, frameHeight - upright.top)
            270 -> Rect(frameWidth - upright.bottom, upright.left, frameWidth - upright.top, upright.right)
            else -> Rect(upright)
        }
        // sort restores left <= right and top <= bottom whatever the turn produced.
        result.sort()
        return result
    }
}
