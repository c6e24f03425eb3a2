/*
 * Builds the Intent for LoginActivity and reads its one boolean back on the receiving side.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity

class LoginArgs(val isLoginSuStartMain:Boolean):ActivityArgs{
    companion object {
        fun deserializeFrom(intent: Intent): LoginArgs {
            // Uses the same "is_need_return" key that intent() writes, and reads false when it is
            // absent.
            return LoginArgs(intent.getBooleanExtra("is_need_return",false))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent=Intent(activity, LoginActivity::class.java)
        // Inside this block the flags are replaced by CLEAR_TASK plus NEW_TASK, which together
        // empty the existing task before login opens, and the boolean is stored as
        // "is_need_return".
        thenNoResult (isLoginSuStartMain){
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("is_need_return",isLoginSuStartMain)
        }
        return intent
    }
}
