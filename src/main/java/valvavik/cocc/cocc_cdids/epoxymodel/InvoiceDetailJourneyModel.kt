/*
 * Binds one journey record into an invoice list row through Epoxy. The holder's bindView looks up
 * the row's views once, and bind then fills them from detail, so detail must be assigned before
 * binding. The source value chooses the label, the text color and the border drawable together.
 * The end line name decides whether the start-and-end group or the tram marker is shown.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceJourney
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InvoiceDetailJourneyModel : EpoxyModelWithHolder<InvoiceDetailJourneyModel.InvoiceHolder>() {
    /**
     * Must be set before bind runs; because it is lateinit, reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detail: InvoiceJourney

    override fun bind(holder: InvoiceHolder) {
        // The flag is hidden on every bind, so a recycled row never keeps a flag that was shown
        // earlier.
        holder.mFlag.visibility = View.GONE
        // getTextRes, getTextColor and getBackgroundRes branch on the same source value, which
        // keeps label, color and border matched: "03" gives the red set and every other value
        // gives the blue set.
        holder.mTvSource.setText(getTextRes(detail.source))
        holder.mTvSource.setTextColor(Color.parseColor(getTextColor(detail.source)))
        holder.mTvSource.setBackgroundResource(getBackgroundRes(detail.source))
        holder.mTvTime.text = detail.startTime.formatDate(getYMDHMS())
        holder.mTvStart.text = detail.startStationName.getValueWithDefault(R.string.empty)
        holder.mTvEnd.text = detail.endStationName.getValueWithDefault(R.string.empty)
        holder.mTvCost.text = getStringAny(R.string.rmb_double, (detail.totalFee / 100).toFloat())

        // This is an exact string match on the end line name, and any other value counts as not a
        // tram trip.
        val isTramCar = detail.endLineName == "有轨电车"
        holder.mTramCar.visibility = if (isTramCar) View.VISIBLE else View.GONE
        // INVISIBLE, unlike GONE, keeps the group's space in the layout while the tram marker is
        // visible.
        holder.mGroup.visibility = if (isTramCar) View.INVISIBLE else View.VISIBLE
    }

    private fun getTextRes(source: String) = when (source) {
        "03" -> R.string.source_ysf
        else -> R.string.source_cddt
    }

    private fun getTextColor(source: String) = when (source) {
        "03" -> "#EF1820"
        else -> "#1184D1"
    }

    private fun getBackgroundRes(source: String) = when (source) {
        "03" -> R.drawable.bg_red_ef1820_rad_4dp_stroke
        else -> R.drawable.bg_blue_rad_4dp_stroke
    }

    class InvoiceHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mFlag: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvSource: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvCost: TextView
        lateinit var mTramCar: View
        lateinit var mGroup: View

        /**
         * Epoxy calls this when the row view is created, so bind can reuse these cached views
         * without calling findViewById on every rebind.
         */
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
