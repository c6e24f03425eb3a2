/*
 * Shows the same ad dialog as AdDialogAction but saves nothing, so a preview leaves the stored ad
 * value unchanged.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.AdMain

class AdDialogPreviewAction(private val ad: AdMain, private val preW: Int, private val activity: MainActivity) : () -> Unit by {
    activity.mAdDialog.setPic(ad.img, preW, preW).setImageWidth(preW).setClickListener {
        // A null, empty or non-http link only dismisses the dialog.
        if (!ad.activityUrl.isNullOrEmpty() && ad.activityUrl!!.startsWith("http")) {
            WebArgs(ad.activityUrl, ad.name).launch(activity)
        }
        activity.mAdDialog.dismiss()
    }.show()
}
