/*
 * Shows one points entry: the name in one TextView, and a signed amount in another, built from the
 * plus_integral string resource.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class IntegralEpoxyModel : EpoxyModelWithHolder<IntegralEpoxyModel.IntegralHolder>() {

    /**
     * Selects the sign in bind: true gives "+", false gives "-".
     */
    var type: Boolean = true

    var name: String? = null

    var integral = 0


    override fun bind(holder: IntegralHolder) {
        holder.mName.text = name
        // Example: with type false and integral 30, getString receives ("-", 30) as the format
        // arguments.
        val suffix = type.thenWithReturn { "+" }.elseWithReturn { "-" }
        holder.mIntegral.text =
            holder.mIntegral.context.getString(R.string.plus_integral, suffix, integral)
    }

    class IntegralHolder : EpoxyHolder() {
        lateinit var mName: TextView
        lateinit var mIntegral: TextView
        override fun bindView(itemView: View) {
            mName = itemView.findViewById(R.id.tv_item_name)
            mIntegral = itemView.findViewById(R.id.tv_item_integral)
        }
    }
}
