/*
 * Shows one free-ride line in a list row: its line name and its stations text, which go into two
 * cached TextViews.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.FreeLine

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_free_area)
abstract class FreeAreaModel : EpoxyModelWithHolder<FreeAreaModel.FreeAreaHolder>() {
    class FreeAreaHolder : EpoxyHolder() {
        lateinit var mLine: TextView
        lateinit var mName: TextView

        override fun bindView(itemView: View) {
            mName = itemView.findViewById(R.id.tv_free_name)
            mLine = itemView.findViewById(R.id.tv_free_line)
        }
    }

    /**
     * lateinit: mLineItem must be set before bind, or reading it throws.
     */
    @EpoxyAttribute
    lateinit var mLineItem: FreeLine

    /**
     * Copies the line name and the stations text straight into the views, without formatting.
     */
    override fun bind(holder: FreeAreaHolder) {
        holder.mName.text = mLineItem.lineName
        holder.mLine.text = mLineItem.stations
    }

}
