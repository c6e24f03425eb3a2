/*
 * Fills an invite-history row with the invited mobile number and a points line. The points line
 * comes from getStringAny called on the add_points resource id with inviteHistory.integral as its
 * argument.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InviteHistory
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InviteHistoryEpoxyModel : EpoxyModelWithHolder<InviteHistoryEpoxyModel.InviteHistoryViewHolder>() {

    /**
     * Must be set before bind runs, since bind reads it without a check.
     */
    lateinit var inviteHistory: InviteHistory

    override fun bind(holder: InviteHistoryViewHolder) {
        super.bind(holder)
        holder.mTvMobile.text = inviteHistory.mobile
        holder.mTvIntegral.text =
            R.string.add_points.getStringAny(inviteHistory.integral)
    }

    class InviteHistoryViewHolder : EpoxyHolder() {
        lateinit var mTvMobile: TextView
        lateinit var mTvIntegral: TextView
        override fun bindView(itemView: View) {
            mTvMobile = itemView.findViewById(R.id.tv_mobile)
            mTvIntegral = itemView.findViewById(R.id.tv_integral)
        }
    }

}
