/*
 * Passes an optional nickname to InfoModifyActivity under NICK_NAME, and the receiving screen
 * restores it with deserializeFrom.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.mvvm.view.activity.InfoModifyActivity

const val NICK_NAME="nick_name"

class InfoModifyArgs(var nickname:String?):ActivityArgs{
    companion object {
        fun deserializeFrom(intent: Intent): InfoModifyArgs {
            // getStringExtra yields null when the extra is absent, which nickname accepts because
            // it is nullable.
            return InfoModifyArgs(intent.getStringExtra(NICK_NAME))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent=Intent(activity, InfoModifyActivity::class.java)
        intent.putExtra(NICK_NAME,nickname)
        return intent
    }
}
