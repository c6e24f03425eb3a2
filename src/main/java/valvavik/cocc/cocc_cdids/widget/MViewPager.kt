/*
 * A ViewPager whose swiping can be switched off and whose single-argument page changes jump
 * without animation. While noScroll is true, which is the default, touch events are neither
 * intercepted nor consumed, so pages change only through code.
 */
package valvavik.cocc.cocc_cdids.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 自定义ViewPager
 *
 * 1.批量取消滑动动画
 * 2.静止滑动
 */
class MViewPager : ViewPager {
    var noScroll: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet) : super(context, set)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (noScroll) false else super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (noScroll) false else super.onTouchEvent(ev)
    }

    /**
     * Only this overload is redirected; setCurrentItem(item, true) still animates.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

}
