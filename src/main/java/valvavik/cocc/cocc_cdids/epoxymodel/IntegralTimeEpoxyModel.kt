/*
 * Binds a nullable time string into a row whose root view is itself the TextView; a null time
 * leaves the text empty.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class IntegralTimeEpoxyModel : EpoxyModelWithHolder<IntegralTimeEpoxyModel.IntegralHolder>() {

    var time: String? = null

    override fun bind(holder: IntegralHolder) {
        holder.mTime.text = time
    }

    class IntegralHolder : EpoxyHolder() {
        lateinit var mTime: TextView
        override fun bindView(itemView: View) {
            // The inflated root must be a TextView, or this cast throws ClassCastException.
            mTime = itemView as TextView
        }
    }

}
