/*
 * Carries an AdStart to AdActivity under the extra key "ad". intent() writes it, and
 * deserializeFrom reads it back with getParcelableExtra, so AdStart must be Parcelable for the
 * round trip.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.data.AdStart
import valvavik.cocc.cocc_cdids.mvvm.view.activity.AdActivity

class AdArgs(var ad: AdStart):ActivityArgs{

    companion object{
        fun deserializeFrom(intent: Intent): AdArgs {
            return AdArgs(intent.getParcelableExtra("ad"))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent=Intent(activity, AdActivity::class.java)
        intent.putExtra("ad",ad)
        return intent
    }
}
