/*
 * Sizes a ViewPager to the height of the page view registered for its current position, so it can
 * sit inside a vertical scroll container. Callers register page views by position with
 * setViewForPosition and call resize when the page changes. onMeasure measures the registered page
 * with unconstrained height and then forces the pager to exactly that height.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

/**
 *
 * 解决在ScrollView嵌套ViewPager不定高度的问题
 */
class InScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet) : super(context, set)

    /**
     * Last measured height of the current page. It starts at 0, and onMeasure and resize reuse it
     * when no view is registered for the position.
     */
    private var mHeight: Int = 0
    private val mChildViews: SparseArray<View>;
    private var mCurrent: Int = 0

    init {
        mChildViews = SparseArray()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = mChildViews.size();
        if (count > mCurrent) {
            val childView: View = mChildViews.get(mCurrent)
            // An UNSPECIFIED height lets the page report its full content height instead of being
            // squeezed by the scroll parent.
            childView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            mHeight = childView.measuredHeight
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY))
    }

    fun resize(mCurrent: Int) {
        this.mCurrent = mCurrent
        // resize applies mHeight as it stands, which was taken in an earlier measure pass; the new
        // position's own height is read on the next onMeasure.
        if (mChildViews.size() > this.mCurrent) {
            var params: ViewGroup.LayoutParams? = layoutParams
            if (params == null) {
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
            } else {
                params.height = mHeight;
            }
            layoutParams = params;
        }
    }

    fun setViewForPosition(v: View, position: Int) {
        mChildViews.put(position, v)
    }

}
