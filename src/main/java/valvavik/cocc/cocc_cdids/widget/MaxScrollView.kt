/*
 * A ScrollView capped at 270dp in height. The incoming height spec is replaced with AT_MOST 270dp,
 * so the view shrinks to fit shorter content and stops growing above that cap, whatever height the
 * parent offers.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import valvavik.cocc.cocc_cdids.extentions.dpToPx

/**
 *
 * 带极值的ScrollView
 */
class MaxScrollView: ScrollView {
    private val mMaxHeight = 270.dpToPx()

    constructor(context: Context): super(context)

    constructor(context: Context, set: AttributeSet):super(context, set)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST))
    }

}
