/*
 * ListView that measures to the full height of all its rows, so it can sit inside a scrolling
 * parent instead of shrinking to one row.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * @Description : InScrollListView.kt
 */
class InScrollListView : ListView{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec leaves after its
        // mode bits.
        val expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
