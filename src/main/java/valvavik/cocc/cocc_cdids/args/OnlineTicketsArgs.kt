/*
 * Passes the tab to open in OnlineTicketsActivity under the key "index".
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.mvvm.view.activity.OnlineTicketsActivity

class OnlineTicketsArgs(var tabIndex:Int=0):ActivityArgs {
    override fun intent(activity: Context): Intent {
        val intent=Intent(activity,OnlineTicketsActivity::class.java)
        intent.putExtra("index",tabIndex)
        return intent
    }
    companion object{
        fun deserializeFrom(intent: Intent):OnlineTicketsArgs{
            // Reads the same "index" key and defaults to tab 0 when the extra is absent, like the
            // constructor.
            return OnlineTicketsArgs(intent.getIntExtra("index",0))
        }
    }
}
