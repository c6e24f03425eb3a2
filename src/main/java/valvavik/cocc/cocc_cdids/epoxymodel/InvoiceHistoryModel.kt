/*
 * Binds one invoice history entry into a clickable list row through Epoxy. The holder's bindView
 * caches the row's views, and bind fills them from history, which must be set first, and attaches
 * the optional click listener. The integer status drives three things at once: the status label,
 * its color, and whether an extra notice view appears with its own text and background.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceHistory
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InvoiceHistoryModel : EpoxyModelWithHolder<InvoiceHistoryModel.InvoiceHistoryHolder>() {
    /**
     * Must be assigned before bind; because it is lateinit, reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var history: InvoiceHistory
    var listener: View.OnClickListener? = null

    override fun bind(holder: InvoiceHistoryHolder) {
        // The listener is always set, so a null listener clears any listener left on a recycled view.
        holder.mItem.setOnClickListener(listener)
        holder.mTvTime.text = history.createdAt.formatDate(getYMDHMS())
        // The amount is converted before division so cents are kept: an amount of 1999 displays as 19.99.
        holder.mTvCost.text = getStringAny(R.string.rmb_double, history.amount.toFloat() / 100)
        holder.mTvStatus.setText(getStatus(history.status))
        holder.mTvStatus.setTextColor(Color.parseColor(getColorByStatus(history.status)))

        // Only statuses 3 and 4 show the extra notice; every other status hides it, so a recycled
        // row drops a notice left from an earlier bind.
        when (history.status) {
            3 -> {
                holder.mTvFail.visibility = View.VISIBLE
                holder.mTvFail.text = getStringAny(R.string.ticket_single_notice_question)
                holder.mTvFail.setBackgroundResource(R.drawable.bg_gray_rad_44dp)
            }
            // Status 4 has no case in getStatus or getColorByStatus, so it shows the valid label
            // in green #36C293 together with the mark on a red background.
            4 -> {
                holder.mTvFail.visibility = View.VISIBLE
                holder.mTvFail.text = getStringAny(R.string.invoice_mark)
                holder.mTvFail.setBackgroundResource(R.drawable.bg_red_fa001d_rad_30dp)
            }
            else -> holder.mTvFail.visibility = View.GONE
        }
    }

    // Status codes: 1 invalid, 2 opening, 3 failed, 5 invalidating, anything else valid
    private fun getColorByStatus(status: Int) = when (status) {
        1, 5 -> "#F05C51"
        2 -> "#1184D1"
        3 -> "#999999"
        else -> "#36C293"
    }

    /**
     * Codes 1, 2, 3 and 5 match the branches of getColorByStatus, where 1 and 5 share one red;
     * every other code, including 4, falls through to the valid label.
     */
    private fun getStatus(status: Int) = when (status) {
        1 -> R.string.invoice_status_invalid
        2 -> R.string.invoice_status_opening
        3 -> R.string.invoice_status_fail
        5 -> R.string.invoice_status_invaliding
        else -> R.string.invoice_status_valid
    }

    class InvoiceHistoryHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mTvTime: TextView
        lateinit var mTvStatus: TextView
        lateinit var mTvCost: TextView
        lateinit var mTvFail: TextView

        /**
         * Epoxy runs this once per created row view, and bind writes only to the views cached
         * here.
         */
        override fun bindView(itemView: View) {
            mItem = itemView
            mTvTime = itemView.findViewById(R.id.tv_invoice_history_time)
            mTvStatus = itemView.findViewById(R.id.tv_invoice_history_status)
            mTvCost = itemView.findViewById(R.id.tv_invoice_history_cost)
            mTvFail = itemView.findViewById(R.id.tv_invoice_history_fail)
        }
    }
}
