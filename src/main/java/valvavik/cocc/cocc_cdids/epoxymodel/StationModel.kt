/*
 * Binds one station row of a line's station list into the item_station layout through Epoxy. Epoxy
 * sets the annotated fields and calls bind with a StationHolder whose views were looked up once in
 * bindView. bind recolors the guide, sets the name, shows up to three station-code badges through
 * showStationCode and draws a two- or three-line transfer icon. Holders are recycled, so bind
 * resets each optional view before showing only the ones this station needs.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.StationCode
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.getLineBg
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getYG2LineNo

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.devs.vectorchildfinder.VectorChildFinder

@EpoxyModelClass(layout = R.layout.item_station)
abstract class StationModel : EpoxyModelWithHolder<StationModel.StationHolder>() {

    @field:EpoxyAttribute
    lateinit var station: StationItem

    /**
     * Position of this row and the list size; together they pick the guide shape, so both must
     * describe the same list.
     */
    @field:EpoxyAttribute
    var index = 0

    @field:EpoxyAttribute
    var length = 0

    @EpoxyAttribute
    var lineNo: String = ""

    /**
     * Left out of Epoxy's hash, so passing a new listener instance alone does not make the model
     * count as changed.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null

    override fun bind(holder: StationHolder) {
        listener?.let { holder.mItem.setOnClickListener(it) }

        // first, last and middle stations use different guide shapes
        val svgRes: Int = when (index) {
            0 -> R.drawable.svg_station_top
            // Checked after index 0, so a one-station list (length 1) gets the top shape; with
            // length 5, index 4 gets the bottom shape and 1 to 3 the center shape.
            length - 1 -> R.drawable.svg_station_bottom
            else -> R.drawable.svg_station_center
        }
        val mGuideGroup = VectorChildFinder(MyApplication.instance, svgRes, holder.mGuide)
        val indexPath = mGuideGroup.findPathByName("index")
        indexPath.fillColor = lineNo.getLineColor()

        holder.mName.text = station.stationName

        holder.apply {
            // Hidden first because a recycled holder may still show badges from a station bound
            // earlier.
            mTransformLine1.visibility = View.GONE
            mTransformLine2.visibility = View.GONE
            mTransformLine3.visibility = View.GONE
        }

        // A null code list counts as zero; a station with four codes gets badges only for the
        // first three.
        val stationCodeSize = station.stationCodes?.size ?: 0

        if (stationCodeSize > 0) {
            showStationCode(holder.mTransformLine1, station.stationCodes?.get(0))
            if (stationCodeSize > 1) {
                showStationCode(holder.mTransformLine2, station.stationCodes?.get(1))
                if (stationCodeSize > 2) {
                    showStationCode(holder.mTransformLine3, station.stationCodes?.get(2))
                }
            }
        }

        // A comma means split yields at least two parts, so index 1 below exists; a value without
        // a comma hides the icon.
        if (station.transferLines.contains(",")) {
            holder.mTransform.visibility = View.VISIBLE
            val transformLines = station.transferLines.split(",")

            val colorLine1 = transformLines[0].getLineColor()
            val colorLine2 = transformLines[1].getLineColor()

            // Parts after the third are ignored, so "1,2,3,4" colors start, to and end from 1, 2
            // and 3.
            if (transformLines.size >= 3) {
                val colorLine3 = transformLines[2].getLineColor()
                val transformLine3 = VectorChildFinder(MyApplication.instance, R.drawable.svg_exchange_3, holder.mTransform)
                transformLine3.findPathByName("start").fillColor = colorLine1
                transformLine3.findPathByName("to").fillColor = colorLine2
                transformLine3.findPathByName("end").fillColor = colorLine3
            } else {
                val transformLine2 = VectorChildFinder(MyApplication.instance, R.drawable.svg_exchange_2, holder.mTransform)
                transformLine2.findPathByName("start").fillColor = colorLine1
                transformLine2.findPathByName("end").fillColor = colorLine2
            }
            holder.mTransform.invalidate()
        } else {
            holder.mTransform.visibility = View.GONE
        }
    }

    /**
     * Fills one badge: its background comes from the code's line, and the line text, station-code
     * text and divider all take that line's color; a null stationCode passes null into these
     * extensions.
     */
    private fun showStationCode(view: View, stationCode: StationCode?) {
        view.visibility = View.VISIBLE

        view.setBackgroundResource(stationCode?.lineNo.getLineBg())

        val color = stationCode?.lineNo.getLineColor()

        view.findViewById<TextView>(R.id.tv_station_code_line).text = stationCode?.lineNo.getYG2LineNo()
        view.findViewById<TextView>(R.id.tv_station_code_line).setTextColor(color)
        view.findViewById<TextView>(R.id.tv_station_code_station).text = stationCode?.stationCode
        view.findViewById<TextView>(R.id.tv_station_code_station).setTextColor(color)
        view.findViewById<View>(R.id.view_station_code_divider).setBackgroundColor(color)
    }

    class StationHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mGuide: ImageView
        lateinit var mName: TextView
        lateinit var mTransform: ImageView
        lateinit var mTransformLine1: View
        lateinit var mTransformLine2: View
        lateinit var mTransformLine3: View

        override fun bindView(itemView: View) {
            mItem = itemView
            mGuide = itemView.findViewById(R.id.item_station_guide)
            mName = itemView.findViewById(R.id.item_station_name)
            mTransform = itemView.findViewById(R.id.item_station_transform)
            mTransformLine1 = itemView.findViewById(R.id.item_station_transform_line1)
            mTransformLine2 = itemView.findViewById(R.id.item_station_transform_line2)
            mTransformLine3 = itemView.findViewById(R.id.item_station_transform_line3)
        }
    }
}
