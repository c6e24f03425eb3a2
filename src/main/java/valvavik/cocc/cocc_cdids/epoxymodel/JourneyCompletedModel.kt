/*
 * Binds one completed-journey record to a list row through the Epoxy library: the generated
 * subclass fills the three attributes, JourneyCompletedHolder looks up the row's views once in
 * bindView, and bind then fills them. bind reads only detail and needShow, and turns their string
 * codes into the status text, time, station layout, fee text, badge, card icon and temperature
 * block. Each visibility decision in bind sets both outcomes, so a recycled holder does not keep
 * the previous row's visibility. checkTemperature and getCardResId are helpers that bind calls to
 * turn raw fields into display values.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.JourneyCompleted
import valvavik.cocc.cocc_cdids.extentions.checkPayFailedStatus
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class JourneyCompletedModel : EpoxyModelWithHolder<JourneyCompletedModel.JourneyCompletedHolder>() {

    /**
     * When this is null, bind does not call setOnClickListener, so the row keeps whatever listener
     * it already had.
     */
    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    /**
     * This must be assigned before bind runs. Reading a lateinit property that was never set
     * throws UninitializedPropertyAccessException.
     */
    @EpoxyAttribute
    lateinit var detail: JourneyCompleted

    @EpoxyAttribute
    var needShow: Boolean = false

    override fun bind(holder: JourneyCompletedHolder) {

        listener?.run {
            holder.mItem.setOnClickListener(this)
        }

        // This flag affects only the type label. No other part of the row reads it.
        holder.mTvType.visibility = if (needShow) View.VISIBLE else View.GONE

        val status: Int = if (detail.orderType == "04") {
            R.string.journey_refund
        } else {
            R.string.journey_completed
        }
        holder.mTvStatus.text = getStringAny(status)

        // A value of zero counts as absent, and startTime wins when both times are set. For
        // example, startTime 0 with a non-zero endTime shows the formatted endTime, and both zero
        // shows "-".
        val time = when {
            detail.startTime != 0L -> {
                detail.startTime.formatDate(getYMDHMS())
            }
            detail.endTime != 0L -> {
                detail.endTime.formatDate(getYMDHMS())
            }
            else -> {
                "-"
            }
        }
        holder.mTvTime.text = time

        // 人脸标识展示
        holder.mFaceView.visibility =
            if (detail.startTripType == "01" || detail.endTripType == "01") {
                View.VISIBLE
            } else {
                View.GONE
            }

        when {
            // The tramcar group is shown only when the start name equals this exact literal and
            // the end name is null or empty. The start and end texts become INVISIBLE rather than
            // GONE, so they keep their layout space.
            detail.startStationName == "\u6709\u8f68" && detail.endStationName.isNullOrEmpty() -> {
                holder.mTramcar.visibility = View.VISIBLE
                holder.mTvStart.visibility = View.INVISIBLE
                holder.mTvEnd.visibility = View.INVISIBLE
            }
            else -> {
                holder.mTramcar.visibility = View.GONE
                holder.mTvStart.visibility = View.VISIBLE
                holder.mTvEnd.visibility = View.VISIBLE
                holder.mTvStart.text = detail.startStationName.getValueWithDefault(R.string.empty)
                holder.mTvEnd.text = detail.endStationName.getValueWithDefault(R.string.empty)
            }
        }

        // The first matching branch wins. With cardType "1", totalFee 250 and overtimeFee 50, the
        // result is (50 + 250) / 100 = 3.0 in rmb_double. Other card types pass the fee to
        // rmb_double without dividing by 100.
        holder.mTvCost.text =
            when {
                detail.cardType == "1" && detail.totalFee > 1 -> {
                    if (detail.overtimeFee == 1.0f) {
                        getStringAny(R.string.fee_mix)
                    } else {
                        val total = (detail.overtimeFee + detail.totalFee) / 100
                        getStringAny(R.string.rmb_double, total)
                    }
                }
                detail.cardType == "1" -> {
                    // This branch is reached for cardType "1" when totalFee is at most 1. The sum
                    // is truncated to a whole number, so 1 + 0.6 becomes 1.0.
                    val total = (detail.overtimeFee + detail.totalFee).toInt().toFloat()
                    getStringAny(R.string.card_type_time, total)
                }
                detail.totalFee < 0 -> {
                    getStringAny(R.string.empty)
                }
                detail.overtimeFee <= 0f -> {
                    getStringAny(R.string.rmb_double, detail.totalFee)
                }
                else -> {
                    val total = detail.overtimeFee + detail.totalFee
                    getStringAny(R.string.rmb_double, total)
                }
            }

        // At most one badge is shown, picked in this priority order. Once orderType is "02",
        // payStatus and the fees are not checked.
        val showTimeout = when {
            detail.orderType == "02" -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_cancel)
                true
            }
            detail.payStatus == "01" -> {
                // The result of checkPayFailedStatus on payTime chooses between the failed icon
                // and the in-progress icon.
                val res = if (detail.payTime.checkPayFailedStatus()) {
                    R.drawable.svg_journey_deduction_failed
                } else {
                    R.drawable.svg_journey_deduction_ing
                }
                holder.mTvTimeout.setBackgroundResource(res)
                true
            }
            detail.cardType == "485" && detail.totalFee > 0 -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_areaout)
                true
            }
            detail.overtimeFee > 0f -> {
                holder.mTvTimeout.setBackgroundResource(R.drawable.svg_journey_timeout)
                true
            }
            else -> false
        }
        holder.mTvTimeout.visibility = if (showTimeout) View.VISIBLE else View.GONE

        // getCardResId returns -1 for unknown codes, and this branch treats that value as "no
        // icon".
        val cardType = getCardResId(detail.cardType)
        when {
            cardType < 0 -> {
                holder.mIvCardType.visibility = View.GONE
            }
            else -> {
                holder.mIvCardType.visibility = View.VISIBLE
                holder.mIvCardType.setBackgroundResource(cardType)
            }
        }

        val temperature = detail.temperature
        when {
            temperature.isNullOrEmpty() -> {
                holder.mTemperatureDivider.visibility = View.GONE
                holder.mTemperature.visibility = View.GONE
                holder.mTemperatureDesc.visibility = View.GONE
            }
            else -> {
                holder.mTemperatureDivider.visibility = View.VISIBLE
                holder.mTemperature.visibility = View.VISIBLE
                holder.mTemperatureDesc.visibility = View.VISIBLE

                // isCool picks both the blue or red icon and the matching text colour below.
                val (tv, isCool) = checkTemperature(temperature)
                holder.mTemperature.text = tv
                holder.mTemperature.setCompoundDrawablesWithIntrinsicBounds(
                    if (isCool) R.drawable.svg_journey_temperature_blue else R.drawable.svg_journey_temperature_red,
                    0,
                    0,
                    0
                )
                holder.mTemperature.setTextColor(Color.parseColor(if (isCool) "#1184D1" else "#F05C51"))
            }
        }
    }

    /**
     * The string is parsed as a Float, and any value below 37.3 counts as cool. For example,
     * "36.5" gives true and "37.3" gives false. If parsing fails, this returns an empty text with
     * cool set to true, so the block stays visible but blank, styled blue.
     */
    private fun checkTemperature(s: String): Pair<String, Boolean> {
        return try {
            val temperature = s.toFloat()
            val temperatureStr = getStringAny(R.string.journey_temperature_data, temperature)
            Pair(temperatureStr, temperature < 37.3f)
        } catch (e: Exception) {
            Pair("", true)
        }
    }

    /**
     * bindView runs once for each inflated view. The fields then hold those view references for
     * every later bind call on the same holder.
     */
    class JourneyCompletedHolder : EpoxyHolder() {

        lateinit var mItem: View

        lateinit var mTvStatus: TextView

        lateinit var mTvType: TextView

        lateinit var mTvTime: TextView

        lateinit var mTvStart: TextView

        lateinit var mTvEnd: TextView

        /**
         * This is typed as View because bind sets only its background and visibility.
         */
        lateinit var mTvTimeout: View

        lateinit var mIvCardType: View

        lateinit var mTvCost: TextView

        lateinit var mTramcar: View

        lateinit var mTemperatureDivider: View

        lateinit var mTemperature: TextView

        lateinit var mTemperatureDesc: TextView

        lateinit var mFaceView: View

        override fun bindView(itemView: View) {
            mItem = itemView
            mTvStatus = itemView.findViewById(R.id.tv_item_journey_status)
            mTvType = itemView.findViewById(R.id.tv_item_journey_type)
            mTvTime = itemView.findViewById(R.id.tv_item_journey_time)

            mTvStart = itemView.findViewById(R.id.tv_item_journey_start)
            mTvEnd = itemView.findViewById(R.id.tv_item_journey_end)

            mTvTimeout = itemView.findViewById(R.id.tv_item_journey_timeout)
            mIvCardType = itemView.findViewById(R.id.tv_item_journey_card_type)
            mTvCost = itemView.findViewById(R.id.tv_item_journey_cost)
            mTramcar = itemView.findViewById(R.id.group_tramcar)

            mTemperatureDivider = itemView.findViewById(R.id.view_item_journey_temperature)
            mTemperature = itemView.findViewById(R.id.tv_item_journey_temperature)
            mTemperatureDesc = itemView.findViewById(R.id.tv_item_journey_temperature_desc)
            mFaceView = itemView.findViewById(R.id.view_item_journey_face)
        }
    }

    /**
     * "484" and "485" share one icon. In bind, "485" also triggers the area badge when totalFee is
     * above 0.
     */
    private fun getCardResId(cardType: String): Int {
        return when (cardType) {
            "0" -> R.drawable.svg_journey_card_day
            "1" -> R.drawable.svg_journey_card_time
            "2" -> R.drawable.svg_journey_card_staff
            "5" -> R.drawable.svg_journey_card_practice
            "484", "485" -> R.drawable.svg_journey_card_work
            else -> -1
        }
    }
}
