/*
 * Handles the float ad dialog's close button: removes the activity's ad view from its parent if
 * present, nulls the reference and dismisses the dialog.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.view.ViewGroup
import valvavik.cocc.cocc_cdids.app.SpHelper

class FloatAdCloseListener(private val parent: FloatAdDialogFactory) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (null != parent.activity.mAdView) {
            parent.activity.mAdView!!.visibility = View.GONE
            (parent.activity.mAdView!!.parent as ViewGroup).removeView(parent.activity.mAdView)
        }
        parent.activity.mAdView = null
        parent.activity.mAdFloatDialog.dismiss()
        // Storing an empty float ad value is the one step FloatAdNeverListener does not take.
        SpHelper.getInstance().saveMainFloatAd("")
    }
}
