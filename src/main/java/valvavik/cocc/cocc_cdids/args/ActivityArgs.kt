/*
 * Gives each screen a typed argument object: implementers build the Intent, and launch starts it
 * directly or through startActivityForResult with a requestCode.
 */
package valvavik.cocc.cocc_cdids.args

import android.app.Activity
import android.content.Context
import android.content.Intent

interface ActivityArgs{
    fun intent(activity: Context):Intent

    fun launch(activity:Context){
        activity.startActivity(intent(activity))
    }

    fun launch(activity:Activity,requestCode:Int){
        activity.startActivityForResult(intent(activity),requestCode)
    }
}
