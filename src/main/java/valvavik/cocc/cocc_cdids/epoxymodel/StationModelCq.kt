/*
 * Binds one station row into the item_station layout, which StationModel also uses, for a list of
 * StationItemCq entries. bind picks the top, bottom or center guide shape from index and length,
 * fills its index path with one fixed color and sets the station name; it binds no codes or
 * transfer icons.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.StationItemCq

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.devs.vectorchildfinder.VectorChildFinder

@EpoxyModelClass(layout = R.layout.item_station)
abstract class StationModelCq : EpoxyModelWithHolder<StationModelCq.StationHolder>() {

    @field:EpoxyAttribute
    lateinit var station: StationItemCq

    @field:EpoxyAttribute
    var index = 0

    @field:EpoxyAttribute
    var length = 0

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null

    /**
     * Parsed once per model instance; every row's guide index path takes this one color, whatever
     * the station.
     */
    private val mColorCq = Color.parseColor("#05AB62")

    override fun bind(holder: StationHolder) {
        listener?.let { holder.mItem.setOnClickListener(it) }

        // first, last and middle stations use different guide shapes
        val svgRes: Int = when (index) {
            0 -> R.drawable.svg_station_top
            length - 1 -> R.drawable.svg_station_bottom
            else -> R.drawable.svg_station_center
        }
        val mGuideGroup = VectorChildFinder(MyApplication.instance, svgRes, holder.mGuide)
        val indexPath = mGuideGroup.findPathByName("index")
        indexPath.fillColor = mColorCq

        holder.mName.text = station.station_name

    }

    /**
     * Looks up only the item, guide and name views, so the other views of the shared layout keep
     * whatever they already show.
     */
    class StationHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mGuide: ImageView
        lateinit var mName: TextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mGuide = itemView.findViewById(R.id.item_station_guide)
            mName = itemView.findViewById(R.id.item_station_name)
        }
    }
}
