/*
 * Lays children out left to right in rows, starting a new row whenever the next child would pass
 * the content width, like a wrapping tag list. onMeasure simulates the rows to get the total width
 * and height, and measureSize reconciles those with the parent's spec. onLayout then walks the
 * children again and places them row by row, with rows separated by mLineMargin and children by
 * mViewMargin.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import valvavik.cocc.cocc_cdids.extentions.dpToPx

/**
 *
 *
 * 自动加行标记的布局
 */
class LabelLayout : ViewGroup {
    //水平间隔
    private var mViewMargin: Int = 0
    /**
     * Vertical gap added between consecutive rows.
     */
    private var mLineMargin: Int = 4.dpToPx()

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        val count = childCount

        var usedSpace = 0
        var usedHeight = 0
        var totalHeight = 0
        var totalWidth = 0
        for (i in 0 until count) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            // A child that overflows closes the current row, adding that row's height plus the
            // line gap to totalHeight. For example, with selfWidth 100, three children 40 wide and
            // 20 tall, mViewMargin 0 and a line gap of 4, the third child closes a row at 80. That
            // gives totalWidth 80 and totalHeight 4 + 20 + 20 = 44.
            if (usedSpace + childView.measuredWidth > selfWidth) {
                totalHeight += mLineMargin + usedHeight
                totalWidth = Math.max(totalWidth, usedSpace)

                usedSpace = 0
                usedHeight = 0
            }
            usedSpace += childView.measuredWidth
            usedHeight = Math.max(usedHeight, childView.measuredHeight)
            // After every child except the last, the gap is added, or the row is closed when even
            // the gap no longer fits.
            if (i != count - 1) {
                if (usedSpace + mViewMargin > selfWidth) {
                    totalHeight += mLineMargin + usedHeight
                    totalWidth = Math.max(totalWidth, usedSpace)

                    usedSpace = 0
                    usedHeight = 0
                } else {
                    usedSpace += mViewMargin
                }
            }
        }
        // The last row is never closed inside the loop, so it is added here without a trailing
        // line gap.
        totalWidth = Math.max(totalWidth, usedSpace)
        totalHeight += usedHeight

        setMeasuredDimension(measureSize(widthMeasureSpec, totalWidth, true),
                measureSize(heightMeasureSpec, totalHeight, false))

    }

    /**
     * EXACTLY returns the spec size. AT_MOST caps content plus padding at the spec size, so spec
     * 300, content 80 and padding 16 give 96. UNSPECIFIED uses content plus padding. The result is
     * never below the suggested minimum.
     */
    private fun measureSize(measureSpec: Int, contentSize: Int, width: Boolean): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            val padding: Int
            if (width) {
                padding = paddingStart + paddingEnd
            } else {
                padding = paddingTop + paddingBottom
            }
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(contentSize + padding, result)
            } else {
                result = contentSize + padding
            }
        }
        return Math.max(result, if (width) suggestedMinimumWidth else suggestedMinimumHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // usedSpace starts at paddingStart, so the row break is measured against the right
        // content edge, matching the rows predicted by onMeasure.
        val parentWidth = r - l - paddingEnd

        val count = childCount

        var usedSpace = paddingStart
        var usedHeight = 0
        var usedTop = paddingTop

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (usedSpace + child.measuredWidth > parentWidth) {
                usedSpace = paddingStart
                usedTop += (mLineMargin + usedHeight)

                usedHeight = 0
            }

            usedHeight = Math.max(usedHeight, child.measuredHeight)

            // The child is centered against the tallest height seen so far in its row, not the
            // row's final height.
            val top = usedTop + (usedHeight - child.measuredHeight) / 2
            child.layout(usedSpace, top, usedSpace + child.measuredWidth, top + child.measuredHeight)
            usedSpace += (child.measuredWidth + mViewMargin)
        }
    }

}
