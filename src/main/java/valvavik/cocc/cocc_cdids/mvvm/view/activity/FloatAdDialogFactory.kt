/*
 * Builds the float ad dialog with a close button and a never button; both listeners receive this
 * factory so they can reach the activity and its dialog.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.widget.AdviceDialog

class FloatAdDialogFactory(val activity: MainActivity) : () -> AdviceDialog {
    override fun invoke(): AdviceDialog =
            AdviceDialog(activity)
                    .setPositiveButton(
                            FloatAdCloseListener(this), activity.getString(R.string.ad_float_close)
                    )
                    .setNegativeButton(
                            FloatAdNeverListener(this), activity.getString(R.string.ad_float_never)
                    )
}
