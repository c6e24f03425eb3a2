/*
 * Draws a thin rectangular frame inset from the view edges, plus eight thick line segments that
 * form an L-shaped bracket at each corner. Every size comes from mSlideWidth and mSlideLength, and
 * every position from the measured size, so the drawing scales with the view. The only state
 * shared between initView and onDraw is the two paints.
 */
package valvavik.cocc.cocc_cdids.widget.liveness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import valvavik.cocc.cocc_cdids.extentions.dpToPx

class SilentLivenessOverlay : View {
    private val mRectPaint = Paint()
    private val mSlidePaint = Paint()
    /**
     * This is the bracket stroke thickness, and the frame rectangle is also inset by this amount.
     */
    private val mSlideWidth = 4.dpToPx().toFloat()
    /**
     * Lines are centered on their coordinates, so placing a bracket at half the stroke width puts
     * its outer edge on the view edge.
     */
    private val mSlideHalfWidth = mSlideWidth / 2
    private val mSlideLength = 20.dpToPx()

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
        val parseColor = Color.parseColor("#3A84CB")
        mRectPaint.style = Paint.Style.STROKE
        mRectPaint.strokeWidth = 4.0F
        mRectPaint.color = parseColor
        mSlidePaint.style = Paint.Style.STROKE
        mSlidePaint.strokeWidth = mSlideWidth
        mSlidePaint.color = parseColor
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            it.save()
            val measuredWidth = measuredWidth.toFloat()
            val measuredHeight = measuredHeight.toFloat()
            // With a 12 px stroke width, the frame runs from (12,12) to (width-12, height-12),
            // inside the brackets, and is drawn with a 4 px stroke.
            it.drawRect(
                mSlideWidth,
                mSlideWidth,
                measuredWidth - mSlideWidth,
                measuredHeight - mSlideWidth,
                mRectPaint
            )
            // The top-left horizontal arm, with a half width of 6 and a length of 60, runs from
            // (6,6) to (66,6) and covers rows 0 to 12.
            it.drawLine(
                mSlideHalfWidth,
                mSlideHalfWidth,
                mSlideLength + mSlideHalfWidth,
                mSlideHalfWidth,
                mSlidePaint
            )
            // Vertical arms start at the edge itself (0 here, measuredHeight at the bottom) rather
            // than at half the width, so the corner square is filled where the two arms meet.
            it.drawLine(
                mSlideHalfWidth,
                0.0F,
                mSlideHalfWidth,
                mSlideLength + mSlideHalfWidth,
                mSlidePaint
            )
            // The right-side arms mirror the left ones, measured back from measuredWidth.
            it.drawLine(
                measuredWidth - mSlideHalfWidth,
                mSlideHalfWidth,
                (measuredWidth - mSlideHalfWidth) - mSlideLength,
                mSlideHalfWidth,
                mSlidePaint
            )
            it.drawLine(
                measuredWidth - mSlideHalfWidth,
                0.0F,
                measuredWidth - mSlideHalfWidth,
                mSlideLength + mSlideHalfWidth,
                mSlidePaint
            )
            // The bottom arms mirror the top ones, measured back from measuredHeight.
            it.drawLine(
                mSlideHalfWidth,
                measuredHeight - mSlideHalfWidth,
                mSlideLength + mSlideHalfWidth,
                measuredHeight - mSlideHalfWidth,
                mSlidePaint
            )
            it.drawLine(
                mSlideHalfWidth,
                measuredHeight,
                mSlideHalfWidth,
                (measuredHeight - mSlideHalfWidth) - mSlideLength,
                mSlidePaint
            )
            it.drawLine(
                measuredWidth - mSlideHalfWidth,
                measuredHeight - mSlideHalfWidth,
                (measuredWidth - mSlideHalfWidth) - mSlideLength,
                measuredHeight - mSlideHalfWidth,
                mSlidePaint
            )
            it.drawLine(
                measuredWidth - mSlideHalfWidth,
                measuredHeight,
                measuredWidth - mSlideHalfWidth,
                (measuredHeight - mSlideHalfWidth) - mSlideLength,
                mSlidePaint
            )
            it.restore()
        }
    }
}
