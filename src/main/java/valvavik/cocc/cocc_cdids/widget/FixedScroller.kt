/*
 * Scroller that ignores any requested duration and runs every scroll for mDuration milliseconds,
 * 500 by default; set mDuration before a scroll starts for it to take effect.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * @Description : FixedSpeedScroller.kt
 */
class FixedScroller(context: Context , interpolator: Interpolator) : Scroller(context, interpolator) {
    var mDuration = 500

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }
}
