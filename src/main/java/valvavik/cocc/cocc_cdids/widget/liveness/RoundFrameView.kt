/*
 * Dims the whole view with a translucent color except for a rounded rectangular window, then
 * outlines that window with a colored stroke. onDraw recomputes the window from the current canvas
 * size through addPathRound, which fills both mDetectRectF and the path. maskRect later exposes
 * the same window as integer pixels.
 */
package valvavik.cocc.cocc_cdids.widget.liveness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import valvavik.cocc.cocc_cdids.extentions.dpToPx

class RoundFrameView : View {
    private val path = Path()
    private val mBackgroundColor = Color.parseColor("#CC000000")
    private val mHeightRatio = 0.76F
    private val mHeightWidthRatio = 0.625F
    private val mDetectRectF = RectF()
    private val mDetectRect = Rect()
    private val mRectPaint = Paint()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context,attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Inverse fill makes the path cover everything outside the rounded rectangle, so clipping
        // to it leaves the window undimmed.
        path.fillType = Path.FillType.INVERSE_WINDING
        mRectPaint.style = Paint.Style.STROKE
        mRectPaint.strokeWidth = 4.dpToPx().toFloat()
        mRectPaint.color = Color.parseColor("#4ECCC8")
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            it.save()
            // The window is rebuilt on every draw, so it follows size changes.
            addPathRound(it.width, it.height)
            it.clipPath(path)
            it.drawColor(mBackgroundColor)
            // Restoring before the stroke keeps the outline from being clipped away along with the
            // window interior.
            it.restore()
            it.drawRoundRect(mDetectRectF, 20.0F, 20.0F, mRectPaint)
        }

    }

    /**
     * The window height is mHeightRatio of the view height, centered vertically, and its width is
     * that height divided by mHeightWidthRatio, centered horizontally. For a 1920 by 1080 canvas
     * this gives a height of 820.8, top 129.6, bottom 950.4, width 1313.28, left 303.36 and right
     * 1616.64.
     */
    private fun addPathRound(width: Int, height: Int) {
        val dp: Float = (1 - mHeightRatio) * height
        val dp2 = dp / 2
        val dp3 = (width - ((mHeightRatio * height) / mHeightWidthRatio)) / 2
        mDetectRectF.set(dp3, dp2, width - dp3, height - dp2)
        path.reset()
        path.addRoundRect(
            mDetectRectF,
            20.0F,
            20.0F,
            Path.Direction.CW
        )
    }

    /**
     * Coordinates are truncated toward zero, and before the first onDraw the rect is still empty.
     * The same Rect instance is returned and overwritten on each read.
     */
    val maskRect: Rect
        get() {
            mDetectRect.set(
                mDetectRectF.left.toInt(),
                mDetectRectF.top.toInt(),
                mDetectRectF.right.toInt(),
                mDetectRectF.bottom.toInt()
            )
            return mDetectRect
        }
}
