/*
 * Carries the page index for MainActivity, and deserializeFrom accepts a nullable Intent.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity

private const val PAGE_INDEX="page_index"
/**
 * index defaults to 0.
 */
class MainArgs(val index:Int=0):ActivityArgs {
    companion object {
        /**
         * The first lambda returns the no-argument MainArgs with index 0. The second reads
         * PAGE_INDEX, and getIntExtra also falls back to 0, so a null intent and a missing extra
         * both give page 0.
         */
        fun deserializeFrom(intent: Intent?): MainArgs {
            return (intent == null).thenWithReturn { MainArgs() }
                    .elseWithReturn {
                        MainArgs(intent!!.getIntExtra(PAGE_INDEX, 0))
                    }
        }
    }

    override fun intent(activity: Context): Intent {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra(PAGE_INDEX,index)
        return intent
    }
}
