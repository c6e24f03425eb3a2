/*
 * Lays out text labels in rows that wrap, and reports taps on them. setLabels builds one TextView
 * per item. onMeasure and onLayout then apply the same rule, each on its own: a label starts a new
 * row when adding it, with the 8dp gap before it, would pass the right padding. Because both
 * passes use this rule and both skip GONE children, the rows they produce match. The first label
 * on a row always stays there, so a row is never empty.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import valvavik.cocc.cocc_cdids.R

/**
 * 标签流式布局: 一组文字标签从左到右排列, 一行放不下时换行; 点击标签回调其数据和位置.
 */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gives the text shown on the label at position for its data item.
     */
    interface LabelTextProvider<T> {
        /**
         * The provider also gets the label view itself, so it can style that label before the text
         * is set.
         */
        fun getLabelText(label: TextView?, position: Int, data: T?): CharSequence
    }

    /**
     * The data arrives as Any?, because the view is not generic; the listener casts it back to the
     * type it passed to setLabels.
     */
    interface OnLabelClickListener {
        fun onLabelClick(view: TextView?, data: Any?, position: Int)
    }

    private val mDensity = resources.displayMetrics.density
    /**
     * mLineMargin is the vertical gap between rows and mWordMargin the horizontal gap between
     * labels; both are truncated to whole pixels.
     */
    private val mLineMargin = (8 * mDensity).toInt()
    private val mWordMargin = (8 * mDensity).toInt()

    private var mOnLabelClickListener: OnLabelClickListener? = null

    fun setOnLabelClickListener(listener: OnLabelClickListener?) {
        mOnLabelClickListener = listener
    }

    /**
     * Replaces all labels with one per item; the item and its index travel with the label to the
     * click listener. A null list clears the view.
     */
    fun <T> setLabels(labels: List<T>?, provider: LabelTextProvider<T>) {
        // The old labels are dropped along with their click handlers.
        removeAllViews()
        labels?.forEachIndexed { position, data ->
            val label = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColor(ContextCompat.getColor(context, R.color.blue))
                setBackgroundResource(R.drawable.bg_blue_rad_4dp_stroke)
                gravity = Gravity.CENTER
                val h = (12 * mDensity).toInt()
                val v = (6 * mDensity).toInt()
                setPadding(h, v, h, v)
            }
            label.text = provider.getLabelText(label, position, data)
            // Each handler captures its own item and index, and reads the listener at tap time, so
            // a listener set later still gets the tap.
            label.setOnClickListener {
                mOnLabelClickListener?.onLabelClick(label, data, position)
            }
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Space for labels inside the padding; UNSPECIFIED width puts everything on one line.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight

        var lineWidth = 0
        var lineHeight = 0
        var contentHeight = 0
        var widestLine = 0
        var lines = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // measureChild takes off the padding and caps a WRAP_CONTENT label at the inner width,
            // so an overlong label wraps its text instead of running past the edge.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            val h = child.measuredHeight
            // Example, gap 8, inner width 300, labels 120 wide: the second label needs
            // 120+8+120=248 and fits; the third needs 248+8+120=376 and starts row two.
            val needed = if (lineWidth == 0) w else lineWidth + mWordMargin + w
            if (lineWidth > 0 && needed > maxLineWidth) {
                // Close the current line and start a new one with this label.
                contentHeight += lineHeight
                widestLine = maxOf(widestLine, lineWidth)
                lines++
                lineWidth = w
                lineHeight = h
            } else {
                lineWidth = needed
                lineHeight = maxOf(lineHeight, h)
            }
        }
        // Closes the last, still open row; with no visible labels, lines stays 0 and the content
        // height is 0.
        if (lineWidth > 0) {
            contentHeight += lineHeight
            widestLine = maxOf(widestLine, lineWidth)
            lines++
        }
        // Gaps only go between rows: two rows of height h give 2h+8 at density 1.
        if (lines > 1) contentHeight += (lines - 1) * mLineMargin

        // An exact width is kept. Otherwise the widest row plus padding is used, and resolveSize
        // caps it at an AT_MOST limit.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize
        else resolveSize(widestLine + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the real laid-out width, so the breaks here match those from onMeasure only while
        // that width equals the one measured.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            // x already includes the gap after the previous label, so this is the same test as in
            // onMeasure.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + mLineMargin
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + h)
            x += w + mWordMargin
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
