/*
 * Bundles a title, info text, an optional description and an isToMain flag for MySuccessActivity,
 * and unpacks them when that screen starts.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MySuccessActivity

private const val SU_TITLE="title"
private const val SU_INFO="info"
private const val SU_DESC = "desc"
private const val SU_TO_MAIN="main"
data class SuccessArgs(val title:String, val info:String, val desc:String="",val isToMain:Boolean=false):ActivityArgs {
    companion object {
        /**
         * Reads the same four keys that intent() writes. The boolean falls back to false when
         * missing, like the isToMain default.
         */
        fun deserializeFrom(intent: Intent): SuccessArgs {
            return SuccessArgs(intent.getStringExtra(SU_TITLE), intent.getStringExtra(SU_INFO), intent.getStringExtra(SU_DESC),
            intent.getBooleanExtra(SU_TO_MAIN,false))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent = Intent(activity, MySuccessActivity::class.java)
        intent.putExtra(SU_TITLE,title)
        intent.putExtra(SU_INFO,info)
        // desc is written even when left at its default, so the receiver reads back exactly what
        // was passed.
        intent.putExtra(SU_DESC,desc)
        intent.putExtra(SU_TO_MAIN,isToMain)
        return intent
    }
}
