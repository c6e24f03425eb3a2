/*
 * Pauses the current page's delegate, goes to page 1, then asks the travel delegate to show the
 * metro map between the two points.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent

class MetroRouteAction(private val firstPoint: String, private val secondPoint: String,
                       private val activity: MainActivity, private val intent: Intent) : () -> Unit by {
    activity.getCurrentFragmentDelegate()?.onMPause()
    activity.goFragment(1)
    activity.getTravelFragmentDelegate()?.goMetroMapPage(firstPoint, secondPoint)
}
