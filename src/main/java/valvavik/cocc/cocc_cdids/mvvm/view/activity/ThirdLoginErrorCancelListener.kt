/*
 * Cancel listener that only dismisses the dialog, whichever button was pressed.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.DialogInterface

object ThirdLoginErrorCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
