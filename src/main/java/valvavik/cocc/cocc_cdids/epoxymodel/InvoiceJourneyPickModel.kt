/*
 * Renders one selectable journey row in an invoice picking list built with Epoxy. The holder looks
 * up its child views once in bindView. bind then copies three things onto those views: the
 * InvoiceJourney in detail, the mIsChecked flag and the optional click listener. Three private
 * extensions map detail.source to a label, a text colour and a border drawable. The end line name
 * decides whether the tram label or the start/end group is shown. detail is lateinit, so it must
 * be assigned before bind runs.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceJourney
import valvavik.cocc.cocc_cdids.extentions.YMDHMS
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InvoiceJourneyPickModel : EpoxyModelWithHolder<InvoiceJourneyPickModel.InvoiceJourneyPickHolder>() {

    lateinit var detail: InvoiceJourney

    var mIsChecked = false

    var listener: View.OnClickListener? = null

    /**
     * The listener is attached only when it is non-null; a null listener means setOnClickListener
     * is not called on the row at all.
     */
    override fun bind(holder: InvoiceJourneyPickHolder) {
        listener?.let {
            holder.mItem.setOnClickListener(it)
        }
        // Checked rows get the blue tint and a selected flag, so the flag's state-dependent
        // drawable follows the pick.
        holder.mItem.setBackgroundResource(if (mIsChecked) R.color.blueE8F0F9 else R.color.white)
        holder.mFlag.isSelected = mIsChecked
        holder.mTvSource.setText(detail.source.getTextRes())
        holder.mTvSource.setTextColor(Color.parseColor(detail.source.getTextColor()))
        holder.mTvSource.setBackgroundResource(detail.source.getBackgroundRes())
        holder.mTvTime.text = formatDate(detail.startTime, YMDHMS)
        holder.mTvStart.text = detail.startStationName.getValueWithDefault(R.string.empty)
        holder.mTvEnd.text = detail.endStationName.getValueWithDefault(R.string.empty)
        // totalFee is divided by 100 before being passed as the format argument of rmb_double.
        holder.mTvCost.text = R.string.rmb_double.getStringAny(detail.totalFee / 100)
        // The end line name is compared against an exact literal, so any other spelling counts as
        // not a tram.
        val isTramCar = detail.endLineName == "有轨电车"
        holder.mTramCar.visibility = if (isTramCar) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the start/end group's space in the layout while the
        // tram label is shown.
        holder.mGroup.visibility = if (isTramCar) View.INVISIBLE else View.VISIBLE
    }

    // Source "03" gets the red style, every other source the blue one
    private fun String.getTextRes(): Int {
        return when (this) {
            "03" -> R.string.source_ysf
            else -> R.string.source_cddt
        }
    }

    /**
     * This uses the same "03" test as getTextRes and returns a hex string that bind feeds to
     * Color.parseColor.
     */
    private fun String.getTextColor(): String {
        return when (this) {
            "03" -> "#EF1820"
            else -> "#1184D1"
        }
    }

    private fun String.getBackgroundRes(): Int {
        return when (this) {
            "03" -> R.drawable.bg_red_ef1820_rad_4dp_stroke
            else -> R.drawable.bg_blue_rad_4dp_stroke
        }
    }

    /**
     * Views are looked up once per inflated row in bindView and reused by every later bind on that
     * holder.
     */
    class InvoiceJourneyPickHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mFlag: TextView
        lateinit var mTvSource: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvCost: TextView
        lateinit var mTramCar: View
        lateinit var mGroup: View

        override fun bindView(itemView: View) {
            mItem = itemView
            mFlag = itemView.findViewById(R.id.tv_invoice_choose_flag)
            mTvSource = itemView.findViewById(R.id.tv_invoice_choose_source)
            mTvTime = itemView.findViewById(R.id.tv_invoice_choose_time)
            mTvStart = itemView.findViewById(R.id.tv_invoice_choose_start)
            mTvEnd = itemView.findViewById(R.id.tv_invoice_choose_end)
            mTvCost = itemView.findViewById(R.id.tv_invoice_choose_cost)
            mTramCar = itemView.findViewById(R.id.tv_invoice_choose_tramcar)
            mGroup = itemView.findViewById(R.id.group_start_and_end)
        }
    }
}
