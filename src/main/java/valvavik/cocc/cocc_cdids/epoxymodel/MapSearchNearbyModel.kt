/*
 * Binds one nearby station onto a list row through Epoxy, showing its distance, station name and
 * up to three line badges. The holder finds the row's views once. bind then fills them from
 * mStation and attaches mListener when it is set.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.NearbyStation
import valvavik.cocc.cocc_cdids.utils.amap.AMapUtil
import valvavik.cocc.cocc_cdids.widget.ColorRectTextView

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class MapSearchNearbyModel : EpoxyModelWithHolder<MapSearchNearbyModel.NearbyHolder>() {

    var mStation: NearbyStation? = null

    var mListener: View.OnClickListener? = null

    override fun bind(holder: NearbyHolder) {
        // Without a station, bind returns before touching any view.
        val station = mStation ?: return
        mListener?.let {
            holder.mItem.setOnClickListener(it)
        }

        holder.mTvDistance.text = AMapUtil.getFriendlyLength(station.distance)
        holder.mTvStation.text = station.stationName

        // Rows are reused, so all three badges are hidden first and only those with a line name
        // are shown again. Names beyond the third are ignored. For example, two names show badges
        // one and two and leave the third hidden.
        holder.mLine1.visibility = View.INVISIBLE
        holder.mLine2.visibility = View.INVISIBLE
        holder.mLine3.visibility = View.INVISIBLE
        station.lineNo?.forEachIndexed { index, name ->
            when (index) {
                0 -> setNearbyStationLine(holder.mLine1, name)
                1 -> setNearbyStationLine(holder.mLine2, name)
                2 -> setNearbyStationLine(holder.mLine3, name)
            }
        }
    }

    private fun setNearbyStationLine(text: ColorRectTextView, name: String) {
        text.visibility = View.VISIBLE
        text.text = name
        // The badge gets the name with every 号线 removed, so "2号线" passes "2" to setLineNo while
        // the text keeps the full name.
        text.setLineNo(name.replace("号线", ""))
    }

    class NearbyHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mTvDistance: TextView
        lateinit var mTvStation: TextView
        lateinit var mLine1: ColorRectTextView
        lateinit var mLine2: ColorRectTextView
        lateinit var mLine3: ColorRectTextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mTvDistance = itemView.findViewById(R.id.tv_map_search_distance)
            mTvStation = itemView.findViewById(R.id.tv_map_search_station)
            mLine1 = itemView.findViewById(R.id.tv_map_search_line1)
            mLine2 = itemView.findViewById(R.id.tv_map_search_line2)
            mLine3 = itemView.findViewById(R.id.tv_map_search_line3)
        }
    }
}
