/*
 * Shows the main ad dialog with the ad's picture at preW by preW and an http-only link on click,
 * then saves the ad id with the time shown.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.AdMain

class AdDialogAction(private val ad: AdMain, private val preW: Int, private val activity: MainActivity) : () -> Unit by {
    activity.mAdDialog.setPic(ad.img, preW, preW).setImageWidth(preW).setClickListener {
        if (!ad.activityUrl.isNullOrEmpty() && ad.activityUrl!!.startsWith("http")) {
            WebArgs(ad.activityUrl, ad.name).launch(activity)
        }
        activity.mAdDialog.dismiss()
    }.show()
    /**
     * The saved value joins id and milliseconds, e.g. id 7 at 1000 gives "7_1000".
     */
    val sp = "${ad.id}_${System.currentTimeMillis()}"
    SpHelper.getInstance().saveMainDialogAd(sp)
}
