/*
 * Shows or hides a RelativeLayout inside a CoordinatorLayout according to how high a sibling
 * ViewPager sits. Both constructors cache the status bar and action bar heights once, read from
 * the application instance and from system resources. Each pager movement reported to
 * onDependentViewChanged then compares the pager's top against a threshold built from these
 * heights.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.dpToPx

/**
 * @Description : DiscoveryScrollBehavior.kt
 */
class DiscoveryScrollBehavior : CoordinatorLayout.Behavior<RelativeLayout> {

    private var statusBarHeight = 0f
    private var actionBarSize = 0

    constructor() {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * 获取ActionBar高度
     */
    private fun getActionBarSize() : Int {

        val tv = TypedValue()
        // Resolves the theme's actionBarSize attribute and converts it to pixels, returning 0 when
        // the theme does not define it.
        return if (MyApplication.instance.theme.resolveAttribute(
                android.R.attr.actionBarSize,
                tv, true
            )) {
            TypedValue.complexToDimensionPixelSize(
                tv.data,
                MyApplication.instance.resources.displayMetrics
            )
        } else 0
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = Resources.getSystem().getIdentifier(
            "status_bar_height", "dimen", "android"
        )
        return Resources.getSystem().getDimensionPixelSize(resourceId)
    }

    private fun init() {
        statusBarHeight = getStatusBarHeight().toFloat()
        actionBarSize = getActionBarSize()
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: RelativeLayout, dependency: View): Boolean {
        return dependency is ViewPager
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: RelativeLayout, dependency: View): Boolean {
        // The threshold is half of the sum of 202 dp in pixels, twice the status bar and the
        // action bar. For example, (606 + 2·72 + 168) / 2 = 459, so a pager top of 400 shows the
        // child and 500 hides it.
        if (dependency.top < (dpToPx(202) + statusBarHeight * 2 + actionBarSize) / 2) {
            child.visibility = View.VISIBLE
        } else {
            child.visibility = View.GONE
        }
        return true
    }
}
