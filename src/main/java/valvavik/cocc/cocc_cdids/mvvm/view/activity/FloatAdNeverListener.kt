/*
 * Handles the float ad's never button: removes the activity's ad view from its parent if present,
 * nulls the reference and dismisses the dialog, leaving the saved float ad untouched.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.view.ViewGroup

class FloatAdNeverListener(private val parent: FloatAdDialogFactory): View.OnClickListener {
    override fun onClick(v: View?) {
        if (null != parent.activity.mAdView) {
            parent.activity.mAdView!!.visibility = View.GONE
            (parent.activity.mAdView!!.parent as ViewGroup).removeView(parent.activity.mAdView)
        }
        parent.activity.mAdView = null
        parent.activity.mAdFloatDialog.dismiss()
    }
}
