/*
 * Binds one station search result into item_station_search. When a StationItem is set, bind
 * attaches the click listener, picks the displayed name, hides all three line badges and then
 * shows one badge per station code, at most three, through showStationCode. The holder caches the
 * name and badge views once when Epoxy creates the row.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationCode
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.getLineBg
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.utils.LanguageUtil

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_station_search)
abstract class StationSearchModel : EpoxyModelWithHolder<StationSearchModel.StationSearchHolder>() {

    @EpoxyAttribute
    var mStationItem: StationItem? = null

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null

    /**
     * When true, stationName is shown whatever the language; otherwise languages other than
     * Chinese get stationNameEn.
     */
    @EpoxyAttribute
    var hasReturn = false

    override fun bind(holder: StationSearchHolder) {
        // With no item set, bind changes no view at all.
        mStationItem?.let {
            listener?.let { l -> holder.mItem.setOnClickListener(l) }
            holder.mNameTv.text = if (LanguageUtil.isChinese() || hasReturn) it.stationName else it.stationNameEn
            holder.apply {
                // Reset first because a recycled holder may still show badges from an earlier
                // result.
                mLine1Tv.visibility = View.GONE
                mLine2Tv.visibility = View.GONE
                mLine3Tv.visibility = View.GONE
            }

            val stationCodeSize = it.stationCodes?.size ?: 0
            // A null list counts as zero; for five codes only the first three get badges.
            if (stationCodeSize > 0) {
                showStationCode(holder.mLine1Tv, it.stationCodes?.get(0))
                if (stationCodeSize > 1) {
                    showStationCode(holder.mLine2Tv, it.stationCodes?.get(1))
                    if (stationCodeSize > 2) {
                        showStationCode(holder.mLine3Tv, it.stationCodes?.let { sc -> sc[2] })
                    }
                }
            }
        }
    }

    /**
     * Fills a badge like StationModel does, except the line text is the raw lineNo with no
     * conversion; a null stationCode sets null text.
     */
    private fun showStationCode(view: View, stationCode: StationCode?) {
        view.visibility = View.VISIBLE
        view.setBackgroundResource(stationCode?.lineNo.getLineBg())
        val color = stationCode?.lineNo.getLineColor()
        view.findViewById<TextView>(R.id.tv_station_code_line).text = stationCode?.lineNo
        view.findViewById<TextView>(R.id.tv_station_code_line).setTextColor(color)
        view.findViewById<TextView>(R.id.tv_station_code_station).text = stationCode?.stationCode
        view.findViewById<TextView>(R.id.tv_station_code_station).setTextColor(color)
        view.findViewById<View>(R.id.view_station_code_divider).setBackgroundColor(color)
    }

    class StationSearchHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mNameTv: TextView
        lateinit var mLine1Tv: View
        lateinit var mLine2Tv: View
        lateinit var mLine3Tv: View

        override fun bindView(itemView: View) {
            mItem = itemView
            mNameTv = itemView.findViewById(R.id.tv_item_station_search_name)
            mLine1Tv = itemView.findViewById(R.id.tv_item_station_transform_line1)
            mLine2Tv = itemView.findViewById(R.id.tv_item_station_transform_line2)
            mLine3Tv = itemView.findViewById(R.id.tv_item_station_transform_line3)
        }
    }
}
