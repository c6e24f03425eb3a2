/*
 * Binds one ticket card: a rounded background image loaded from the ticket's URL, its title, a
 * description line, and a status tag that shows whether this is the ticket in use. The hasHistory
 * flag chooses between two paths. History cards show an expired or completed message under an
 * overlay. Active cards show a usage time and a selectable status tag wired to the switch
 * listener. Because holders are recycled, each path sets the visibility of both the overlay and
 * the status view itself.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.extentions.YMDHMS
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

/**
 *  我的票卡条目UI表现模型
 */
@EpoxyModelClass(layout = R.layout.layout_my_ticket_item)
abstract class MyTicketItemModel : EpoxyModelWithHolder<MyTicketItemModel.MyTicketHolder>() {

    @EpoxyAttribute
    var hasHistory: Boolean = false

    @EpoxyAttribute
    var mTicket: MyTicket? = null

    @EpoxyAttribute
    var mListener: View.OnClickListener? = null

    @EpoxyAttribute
    var mSwitchListener: View.OnClickListener? = null

    @EpoxyAttribute
    var mStatus: Int = -1

    override fun bind(holder: MyTicketHolder) {
        mListener?.let {
            holder.mItem.setOnClickListener(it)
        }
        // A null image becomes an empty string, so the loader is always given a non-null URL.
        MyAppGlideModule.loadUrlRoundImage(
            holder.mIvBg.context, mTicket?.image ?: "", 8,
            holder.mIvBg
        )
        holder.mTvTitle.text = mTicket?.title

        holder.mTvDesc.text = if (hasHistory) {
            // An mStatus of 3 selects the expired text. Any other value, including the default -1,
            // selects journey completed.
            getStringWithStringDefault(
                if (mStatus == 3) R.string.expired else R.string.journey_completed
            )
        } else {
            // validityTime is used when present. If it is null or empty, expireTime is used
            // instead, and the date is formatted with YMDHMS into the use_time string.
            MyApplication.instance.getString(
                R.string.use_time,
                formatDate(
                    if (mTicket?.validityTime.isNullOrEmpty())
                        mTicket?.expireTime else mTicket?.validityTime,
                    YMDHMS
                )
            )
        }

        val isDefault = if (hasHistory) {
            // History entries show the overlay and hide the status view, which gets no switch listener.
            holder.mViewOverlay.visibility = View.VISIBLE
            holder.mTvStatus.visibility = View.GONE
            holder.mTvStatus.setOnClickListener(null)
            // This return leaves bind early. For history cards the status text, size and selection
            // below are never set, and isDefault only ever comes from the else branch.
            return
        } else {
            holder.mViewOverlay.visibility = View.GONE
            // A null ticket or a null isDefault counts as not in use.
            mTicket?.isDefault ?: false
        }

        // The status view is hidden for history entries, so visibility is forced on for
        // active tickets.
        holder.mTvStatus.visibility = View.VISIBLE
        holder.mTvStatus.isSelected = isDefault
        holder.mTvStatus.text = getStringWithStringDefault(
            if (isDefault) R.string.using_status else R.string.can_use_status
        )
        // The ticket in use gets 16sp text and the others get 14sp, since the float setter uses
        // scaled pixels.
        holder.mTvStatus.textSize = if (isDefault) 16f else 14f

        // When this is null, the status view has no switch listener.
        holder.mTvStatus.setOnClickListener(mSwitchListener)
    }

    class MyTicketHolder : EpoxyHolder() {

        lateinit var mItem: View

        lateinit var mIvBg: ImageView

        lateinit var mTvTitle: TextView

        lateinit var mTvDesc: TextView

        lateinit var mTvStatus: TextView

        lateinit var mViewOverlay: View

        override fun bindView(itemView: View) {
            mItem = itemView
            mIvBg = itemView.findViewById(R.id.iv_item_my_ticket_bg)
            mTvTitle = itemView.findViewById(R.id.tv_item_my_ticket_title)
            mTvDesc = itemView.findViewById(R.id.tv_item_my_ticket_desc)
            mTvStatus = itemView.findViewById(R.id.tv_ticket_type)
            mViewOverlay = itemView.findViewById(R.id.view_ticket_overlay)
        }
    }
}
