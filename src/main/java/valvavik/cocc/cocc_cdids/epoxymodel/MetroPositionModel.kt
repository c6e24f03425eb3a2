/*
 * Binds one metro line row: a coloured badge with the line's short number, the line name in
 * Chinese or English, and a summary of terminal stations. Epoxy calls bind with a holder whose
 * views bindView has already looked up, so bind only writes text, colour and the click listener.
 * The terminal summary is rebuilt from nothing on every bind.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LineItem
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.isYG2
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.layout_position_item)
abstract class MetroPositionModel : EpoxyModelWithHolder<MetroPositionModel.MetroPositionHolder>() {

    @EpoxyAttribute
    var mLineItem: LineItem? = null

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    override fun bind(holder: MetroPositionHolder) {
        // A null listener leaves the view's current click listener in place rather than clearing
        // it.
        listener?.let {
            holder.mItem.setOnClickListener(it)
        }

        holder.mIndex.text = getShowName(mLineItem?.lineNo)
        (holder.mIndex.background.mutate() as GradientDrawable).setColor(
            getLineColor(mLineItem?.lineNo)
        )

        holder.mName.text = if (LanguageUtil.isChinese()) {
            mLineItem?.lineName
        } else {
            mLineItem?.lineNameEn
        }

        // Collects the terminal summary across sub-lines. It stays empty when there are no
        // sub-lines or none has direction "01".
        var point = ""

        mLineItem?.subLine?.forEach { lineItem ->
            if (lineItem.direction == "01") {
                // An empty or null station list falls through to null names.
                val first: StationItem? = lineItem.stationList?.firstOrNull()
                val firstName = if (LanguageUtil.isChinese()) {
                    first?.stationName
                } else {
                    first?.stationNameEn
                }
                val last: StationItem? = lineItem.stationList?.lastOrNull()
                val lastName = if (LanguageUtil.isChinese()) {
                    last?.stationName
                } else {
                    last?.stationNameEn
                }
                // The first matching sub-line gives "A — B". A later one from C to B then gives
                // "C、A — B": C is prepended, and B is skipped because it is already present.
                if (point.isEmpty()) {
                    point = "${firstName ?: ""} — ${lastName ?: ""}"
                } else {
                    // The check is a substring match, so a name contained inside another name
                    // already in the summary is not added again.
                    if (firstName != null && !point.contains(firstName)) {
                        point = "${firstName}、$point"
                    }
                    if (lastName != null && !point.contains(lastName)) {
                        point = "$point、${lastName}"
                    }
                }
            }
        }
        holder.mPoint.text = point
    }

    /**
     * Null or empty input gives "". isYG2 values give "蓉2". Other values go through an Int parse,
     * so "05" becomes "5" and non-numeric input such as "abc" becomes "".
     */
    private fun getShowName(lineNo: String?): String {

        if (lineNo.isNullOrEmpty()) {
            return ""
        }
        return if (lineNo.isYG2()) {
            "蓉2"
        } else {
            try {
                lineNo.toInt().toString()
            } catch (e: Exception) {
                ""
            }
        }
    }

    class MetroPositionHolder : EpoxyHolder() {

        lateinit var mItem: View

        lateinit var mIndex: TextView

        lateinit var mName: TextView

        lateinit var mPoint: TextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mIndex = itemView.findViewById(R.id.tv_item_position_index)
            mName = itemView.findViewById(R.id.tv_item_position_name)
            mPoint = itemView.findViewById(R.id.tv_item_position_point)
        }
    }
}
