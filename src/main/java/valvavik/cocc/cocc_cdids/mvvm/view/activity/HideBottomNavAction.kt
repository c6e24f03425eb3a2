/*
 * Callable that hides the bottom navigation bar when built with View.VISIBLE: thenNoResult gets
 * that check and a block animating with the bar's current height, whose second callback sets the
 * bar GONE.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

internal class HideBottomNavAction(
    private val activity: MainActivity,
    private val visibility: Int
) : () -> Unit {
    override fun invoke() {
        (visibility == View.VISIBLE).thenNoResult {
            activity.doBottomNavBarAnimation(
                activity.findViewById<ConstraintLayout>(R.id.cl_bottom_nav).height.toFloat(),
                {},
                {
                    activity.findViewById<ConstraintLayout>(R.id.cl_bottom_nav).visibility =
                        View.GONE
                })
        }
    }
}
