/*
 * Draws the text inside a rounded rectangle outline that uses the same colour as the text. Each
 * constructor sets up one shared stroke Paint. onDraw paints the outline and then the text.
 * setLineNo picks a single colour from the given string, applies it to both, and asks for a
 * redraw.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getLineColor

class ColorRectTextView : AppCompatTextView {

    /**
     * These are set before any constructor body runs, so the Paint setup can already read
     * mLineWidth.
     */
    private val mRoundRadius = 2.dpToPx().toFloat()
    private val mLineWidth = 1.dpToPx().toFloat()

    /**
     * Draws the outline only. Its colour stays the Paint default until setLineNo is called.
     */
    private val mPaint = Paint()

    constructor(context: Context) : super(context) {
        with(mPaint) {
            isAntiAlias = true
            strokeWidth = mLineWidth
            style = Paint.Style.STROKE
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        with(mPaint) {
            isAntiAlias = true
            strokeWidth = mLineWidth
            style = Paint.Style.STROKE
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        with(mPaint) {
            isAntiAlias = true
            strokeWidth = mLineWidth
            style = Paint.Style.STROKE
        }
    }

    /**
     * The rect is inset by the full stroke width on every side. For example, a 100 px wide view
     * with a 3 px stroke gets edges at 3 and 97. Drawing before super.onDraw puts the text on top
     * of the outline.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            drawRoundRect(
                mLineWidth,
                mLineWidth,
                width - mLineWidth,
                height - mLineWidth,
                mRoundRadius,
                mRoundRadius,
                mPaint
            )
        }
        super.onDraw(canvas)
    }

    fun setLineNo(lineNo: String) {
        val lineColor = lineNo.getLineColor()
        mPaint.color = lineColor
        setTextColor(lineColor)
        invalidate()
    }
}
