/*
 * Tells LoginRegisterOrResetActivity which mode to open in through one boolean stored under
 * CONTENT_RESET.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginRegisterOrResetActivity

private const val CONTENT_RESET = "isReset"
data class LoginRegisterOrResetArgs(val isReset:Boolean):ActivityArgs{
    companion object {
        fun deserializeFrom(intent: Intent): LoginRegisterOrResetArgs {
            // A missing extra reads as false, so an Intent built without it opens the activity
            // with isReset false.
            return LoginRegisterOrResetArgs(intent.getBooleanExtra(CONTENT_RESET,false))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent =Intent(activity, LoginRegisterOrResetActivity::class.java)
        intent.putExtra(CONTENT_RESET,isReset)
        return intent
    }
}
