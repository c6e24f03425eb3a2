/*
 * Builds the third-party login error dialog through createNormalDialog, with an update button that
 * opens ManagerPhoneActivity and a cancel button that only dismisses.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.app.AlertDialog
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog

class ThirdLoginErrorDialogFactory(val activity: MainActivity) : () -> AlertDialog {
    override fun invoke(): AlertDialog =
            activity.createNormalDialog(
                    -1,
                    R.string.error_third_login_content,
                    R.string.go_to_update,
                    ThirdLoginErrorOkListener(this),
                    R.string.cancel,
                    ThirdLoginErrorCancelListener,
                    true,
                    true
            )
}
