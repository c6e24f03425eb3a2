/*
 * Callable that shows the bottom navigation bar when built with View.GONE: thenNoResult gets that
 * check and a block animating toward 0, whose first callback makes the bar VISIBLE.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

internal class ShowBottomNavAction(
    private val activity: MainActivity,
    private val visibility: Int
) : () -> Unit {
    override fun invoke() {
        (visibility == View.GONE).thenNoResult {
            activity.doBottomNavBarAnimation(0f, {
                activity.findViewById<ConstraintLayout>(R.id.cl_bottom_nav).visibility = View.VISIBLE
            },{})
        }
    }
}
