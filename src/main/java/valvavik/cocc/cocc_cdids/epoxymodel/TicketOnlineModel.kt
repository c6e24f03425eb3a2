/*
 * Binds one ticket to a list row for an Epoxy list: the holder looks up the row's views once, and
 * bind() fills them from the current ticket on each bind. The ticket's type chooses the background
 * height and whether a unit price shows. Its discount chooses whether the struck-through original
 * price and the discount badge show. bind() requires that both ticket and the holder's views are
 * set first.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Ticket
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class TicketOnlineModel : EpoxyModelWithHolder<TicketOnlineModel.TicketOnlineHolder>() {

    /**
     * Applied only when non-null.
     */
    var listener: View.OnClickListener? = null

    /**
     * Must be assigned before bind() runs, or the lateinit access throws.
     */
    lateinit var ticket: Ticket

    /**
     * Both heights are converted once per model through dpToPx: 193 dp for ordinary tickets and
     * 100 dp for type "1" tickets.
     */
    private val mDayTicketHeight = dpToPx(193)
    private val mTimeTicketHeight = dpToPx(100)

    override fun bind(holder: TicketOnlineHolder) {
        if (listener != null) {
            holder.mItemView.setOnClickListener(listener)
        }

        // 设置背景
        val mirrorHeight = if (ticket.type == "1") {
            mTimeTicketHeight
        } else {
            mDayTicketHeight
        }
        // View.height is the laid-out height and is 0 before the first layout, so a fresh view
        // always gets new params. A reused view with the right height skips the layout request.
        if (mirrorHeight != holder.mIvBg.height) {
            holder.mIvBg.layoutParams =
                holder.mIvBg.layoutParams.apply {
                    height = mirrorHeight
                }
        }
        MyAppGlideModule.loadUrlRoundImage(
            holder.mIvBg.context,
            ticket.image,
            12,
            holder.mIvBg
        )

        // 设置门票标题
        holder.mTitle.text = ticket.title

        // 设置门票优惠后价格
        holder.mOfferPrice.text = ticket.discountPrice

        // 设置门票描述
        holder.mTvDesc.text = ticket.description

        // 设置门票单价
        if (ticket.type == "1") {
            // Only type "1" tickets show a per-unit price; the others hide it.
            holder.mUnitPrice.run {
                visibility = View.VISIBLE
                text = R.string.unit_price.getStringWithStringDefault(ticket.perPrice)
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same between ticket types.
            holder.mUnitPrice.visibility = View.INVISIBLE
        }

        // 是否显示门票原价及折扣
        if (ticket.discount < 100) {
            holder.mOriginalPrice.run {
                visibility = View.VISIBLE
                holder.mTvDiscount.visibility = View.VISIBLE
                holder.mIvDiscount.visibility = View.VISIBLE
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                text = R.string.online_ticket_cost.getStringWithStringDefault(ticket.price)
            }
            // The discount is divided by 10 for display: for example, 85 becomes 8.5f, and the
            // string "8.5" is formatted into the ticket_discount text.
            holder.mTvDiscount.text = R.string.ticket_discount.getStringWithStringDefault((ticket.discount / 10.0f).toString())
        } else {
            holder.mOriginalPrice.visibility = View.INVISIBLE
            holder.mTvDiscount.visibility = View.INVISIBLE
            holder.mIvDiscount.visibility = View.INVISIBLE
        }
    }

    class TicketOnlineHolder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mIvBg: ImageView
        lateinit var mTitle: TextView
        lateinit var mOfferPrice: TextView
        lateinit var mOriginalPrice: TextView
        lateinit var mUnitPrice: TextView
        lateinit var mIvDiscount: ImageView
        lateinit var mTvDiscount: TextView
        lateinit var mTvDesc: TextView
        override fun bindView(itemView: View) {
            mItemView = itemView
            // Views are found once per inflated row and cached in these fields, so bind() does no
            // id lookups.
            mIvBg = itemView.findViewById(R.id.iv_once_ticket)
            mTitle = itemView.findViewById(R.id.tv_title_once_ticket)
            mOfferPrice = itemView.findViewById(R.id.tv_offer_price_once_ticket)
            mOriginalPrice = itemView.findViewById(R.id.tv_original_price_once_ticket)
            mUnitPrice = itemView.findViewById(R.id.tv_unit_price_once_ticket)
            mIvDiscount = itemView.findViewById(R.id.iv_discount)
            mTvDiscount = itemView.findViewById(R.id.tv_discount)
            mTvDesc = itemView.findViewById(R.id.tv_desc_once_ticket)
        }
    }
}
