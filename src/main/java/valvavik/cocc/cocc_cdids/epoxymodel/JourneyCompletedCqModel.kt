/*
 * Renders one finished-journey row in an Epoxy list. The holder finds its child views in bindView,
 * and bind fills them from the JourneyCompletedCq in detail. The order type picks the status text,
 * and the first non-zero of start and end time is shown. A single status badge is chosen from
 * order type, pay status and fine in a fixed priority. needShow toggles the type label, and the
 * temperature views are hidden on every bind.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCq
import valvavik.cocc.cocc_cdids.extentions.YMDHMS
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class JourneyCompletedCqModel : EpoxyModelWithHolder<JourneyCompletedCqModel.JourneyCompletedHolder>() {

    lateinit var detail: JourneyCompletedCq

    var needShow = false

    var listener: View.OnClickListener? = null

    override fun bind(holder: JourneyCompletedHolder) {
        // A null listener leaves setOnClickListener uncalled, so nothing is set on the row.
        listener?.let {
            holder.mItem.setOnClickListener(it)
        }
        holder.mTvType.visibility = if (needShow) View.VISIBLE else View.GONE
        // Order type "04" shows the refund text; every other value, including unknown ones, shows
        // the completed text.
        holder.mTvStatus.text = when (detail.orderType) {
            "04" -> R.string.journey_refund.getStringAny()
            else -> R.string.journey_completed.getStringAny()
        }
        // Start time wins when set. With startTime 0 and a non-zero endTime the row shows the end
        // time, and with both 0 it shows "-".
        holder.mTvTime.text = when {
            detail.startTime != 0L -> formatDate(detail.startTime, YMDHMS)
            detail.endTime != 0L -> formatDate(detail.endTime, YMDHMS)
            else -> "-"
        }
        holder.mTvStart.text = detail.startStationName.getValueWithDefault(R.string.empty)
        holder.mTvEnd.text = detail.endStationName.getValueWithDefault(R.string.empty)
        // A negative fee shows the empty string; otherwise totalFee goes to rmb_double as is, with
        // no division.
        holder.mTvCost.text = if (detail.totalFee < 0) R.string.empty.getStringAny() else R.string.rmb_double.getStringAny(detail.totalFee)
        // Branches are tried in order and only the first match sets the badge. A cancelled order
        // (type "02") that also has a failed payment or a fine therefore shows only the cancel
        // icon. With no match the badge is hidden and its background is not touched.
        holder.mTvTimeout.visibility = when {
            detail.orderType == "02" -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_cancel)
                View.VISIBLE
            }
            detail.payStatus == "01" -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_deduction_failed)
                View.VISIBLE
            }
            detail.payStatus == "02" -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_deduction_ing)
                View.VISIBLE
            }
            detail.fineFee > 0f -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_fine)
                View.VISIBLE
            }
            else -> View.GONE
        }
        // The temperature divider, value and description are hidden unconditionally, whatever
        // detail holds.
        holder.mTemperatureDivider.visibility = View.GONE
        holder.mTemperature.visibility = View.GONE
        holder.mTemperatureDesc.visibility = View.GONE
    }

    /**
     * mTvTimeout and mTemperatureDivider are typed as plain View, since bind only sets their
     * background or visibility.
     */
    class JourneyCompletedHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mTvStatus: TextView
        lateinit var mTvType: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvTimeout: View
        lateinit var mTvCost: TextView
        lateinit var mTemperatureDivider: View
        lateinit var mTemperature: TextView
        lateinit var mTemperatureDesc: TextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mTvStatus = itemView.findViewById(R.id.tv_item_journey_status)
            mTvType = itemView.findViewById(R.id.tv_item_journey_type)
            mTvTime = itemView.findViewById(R.id.tv_item_journey_time)
            mTvStart = itemView.findViewById(R.id.tv_item_journey_start)
            mTvEnd = itemView.findViewById(R.id.tv_item_journey_end)
            mTvTimeout = itemView.findViewById(R.id.tv_item_journey_timeout)
            mTvCost = itemView.findViewById(R.id.tv_item_journey_cost)
            mTemperatureDivider = itemView.findViewById(R.id.view_item_journey_temperature)
            mTemperature = itemView.findViewById(R.id.tv_item_journey_temperature)
            mTemperatureDesc = itemView.findViewById(R.id.tv_item_journey_temperature_desc)
        }
    }
}
