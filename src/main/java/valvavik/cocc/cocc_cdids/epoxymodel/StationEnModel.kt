/*
 * Epoxy model for one station row in an English station list. It draws a vertical route guide, a
 * line-coloured strip, the English name, up to three station-code badges and a transfer icon. The
 * guide shape depends on index and length. Colours come from getLineColor on line numbers.
 * VectorChildFinder recolours named paths inside vector drawables. StationHolder finds the views
 * once, and bind refills them each time the row is reused.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.devs.vectorchildfinder.VectorChildFinder
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.StationCode
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.getLineBg
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getYG2LineNo

@EpoxyModelClass(layout = R.layout.item_station_english)
abstract class StationEnModel: EpoxyModelWithHolder<StationEnModel.StationHolder>()
{
    /**
     * Zero-based position of this station, compared with 0 and length-1 to pick the end shapes.
     */
    @EpoxyAttribute var index = 0
    /**
     * Station count of the list; with length 1 the only row is index 0, so it gets the top shape.
     */
    @EpoxyAttribute var length = 0
    @EpoxyAttribute var listener: View.OnClickListener? = null
    /**
     * Line identifier whose colour paints the guide dot and the middle strip.
     */
    @EpoxyAttribute var lineNo = ""
    /**
     * Must be set before bind runs, or reading it throws.
     */
    @EpoxyAttribute lateinit var station: StationItem
    override fun bind(holder: StationHolder)
    {
        listener?.let { holder.mItem.setOnClickListener(it) }
        //显示路线指示点
        val drawable = when(index)
        {
            0 -> R.drawable.svg_station_top
            length-1 -> R.drawable.svg_station_bottom
            else -> R.drawable.svg_station_center
        }
        // Loads the chosen drawable into mGuide and fills its path named "index" with the line
        // colour.
        VectorChildFinder(MyApplication.instance, drawable, holder.mGuide).findPathByName("index").fillColor = lineNo.getLineColor()
        // The coloured strip is hidden on the first and last rows and shown between them.
        if(index==0 || index==length-1)
            holder.mBg.visibility = View.GONE
        else
        {
            holder.mBg.visibility = View.VISIBLE
            holder.mBg.setBackgroundColor(lineNo.getLineColor())
        }
        //名称
        holder.mName.text = station.stationNameEn
        //换乘
        holder.mTransformLine1.visibility = View.GONE
        holder.mTransformLine2.visibility = View.GONE
        holder.mTransformLine3.visibility = View.GONE
        // Null codes count as empty, and codes after the third are not shown.
        val codes = station.stationCodes ?:listOf()
        if(codes.isNotEmpty())
        {
            showStationCode(holder.mTransformLine1, codes[0])
            if(codes.size > 1)
            {
                showStationCode(holder.mTransformLine2, codes[1])
                if(codes.size > 2)
                    showStationCode(holder.mTransformLine3, codes[2])
            }
        }
        //换乘图
        if(station.transferLines.contains(","))
        {
            holder.mTransform.visibility = View.VISIBLE
            val lines = station.transferLines.split(",")
            val color1 = lines[0].getLineColor()
            val color2 = lines[1].getLineColor()
            if(lines.size >= 3)
            {
                val color3 = lines[2].getLineColor()
                val finder = VectorChildFinder(MyApplication.instance, R.drawable.svg_exchange_3, holder.mTransform)
                finder.findPathByName("start").fillColor = color1
                finder.findPathByName("to").fillColor = color2
                finder.findPathByName("end").fillColor = color3
            }
            else
            {
                val finder = VectorChildFinder(MyApplication.instance, R.drawable.svg_exchange_2, holder.mTransform)
                finder.findPathByName("start").fillColor = color1
                finder.findPathByName("end").fillColor = color2
            }
            // Redraws the icon after its path colours change.
            holder.mTransform.invalidate()
        }
        else
        {
            holder.mTransform.visibility = View.GONE
        }
    }
    /**
     * Shows one badge with its background, text and divider in the code's line colour; a null code
     * passes a null line number to the extension functions.
     */
    private fun showStationCode(view: View, code: StationCode?)
    {
        view.visibility = View.VISIBLE
        val lineNo = code?.lineNo
        view.setBackgroundResource(lineNo.getLineBg())
        val color = lineNo.getLineColor()
        view.findViewById<TextView>(R.id.tv_station_code_line).text = lineNo.getYG2LineNo()
        view.findViewById<TextView>(R.id.tv_station_code_line).setTextColor(color)
        view.findViewById<TextView>(R.id.tv_station_code_station).text = code?.stationCode
        view.findViewById<TextView>(R.id.tv_station_code_station).setTextColor(color)
        view.findViewById<View>(R.id.view_station_code_divider).setBackgroundColor(color)
    }
    /**
     * Caches the row's views in bindView so bind does no lookups.
     */
    class StationHolder: EpoxyHolder()
    {
        lateinit var mItem: View
        lateinit var mGuide: ImageView
        lateinit var mBg: View
        lateinit var mName: TextView
        lateinit var mTransform: ImageView
        lateinit var mTransformLine1: View
        lateinit var mTransformLine2: View
        lateinit var mTransformLine3: View
        override fun bindView(itemView: View)
        {
            mItem = itemView
            mGuide = itemView.findViewById(R.id.item_station_guide)
            mBg = itemView.findViewById(R.id.view_station_bg)
            mName = itemView.findViewById(R.id.item_station_name)
            mTransform = itemView.findViewById(R.id.item_station_transform)
            mTransformLine1 = itemView.findViewById(R.id.item_station_transform_line1)
            mTransformLine2 = itemView.findViewById(R.id.item_station_transform_line2)
            mTransformLine3 = itemView.findViewById(R.id.item_station_transform_line3)
        }
    }
}
