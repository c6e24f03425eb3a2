/*
 * Handles the dialog's update button: dismisses the dialog, then starts ManagerPhoneActivity from
 * the activity held by the factory.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.DialogInterface
import valvavik.cocc.cocc_cdids.extentions.startActivity

class ThirdLoginErrorOkListener(private val parent: ThirdLoginErrorDialogFactory) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        parent.activity.startActivity(ManagerPhoneActivity::class.java)
    }
}
