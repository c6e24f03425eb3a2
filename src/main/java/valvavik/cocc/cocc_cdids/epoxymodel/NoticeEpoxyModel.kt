/*
 * Binds one notice row: title, description, creation time, a horn icon chosen by notice type, and
 * a look-detail label shown only when the notice has a URL. notice and listener are lateinit
 * attributes, so both must be set on the model before bind runs, or reading them throws.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.extentions.formatDate
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_notice)
abstract class NoticeEpoxyModel : EpoxyModelWithHolder<NoticeEpoxyModel.NoticeHolder>() {

    @EpoxyAttribute
    lateinit var notice: Notice

    @EpoxyAttribute
    lateinit var listener: View.OnClickListener

    override fun bind(holder: NoticeHolder) {
        holder.mItemView.setOnClickListener(listener)
        holder.mTitleTv.text = notice.title
        holder.mDescTv.text = notice.description
        // GONE rather than INVISIBLE, so a notice without a url gives up the label's space in the
        // row.
        holder.mLookDetailTv.visibility = if (notice.url.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.mTimeTV.text = formatDate(notice.createdAt)
        holder.mIvHorn.setImageResource(
            when (notice.type) {
                0 -> R.drawable.svg_ic_notice_2
                2 -> R.drawable.svg_ic_notice_3
                3 -> R.drawable.svg_ic_notice_4
                4 -> R.drawable.svg_ic_notice_5
                5 -> R.drawable.svg_ic_notice_6
                else -> R.drawable.svg_ic_notice_1
            }
        )

    }

    class NoticeHolder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mTitleTv: TextView
        lateinit var mDescTv: TextView
        lateinit var mLookDetailTv: TextView
        lateinit var mTimeTV: TextView
        lateinit var mIvHorn: ImageView
        /**
         * Each child view is looked up once per holder, so bind only assigns values.
         */
        override fun bindView(itemView: View) {
            mItemView = itemView
            mTitleTv = itemView.findViewById(R.id.tv_title_notice)
            mDescTv = itemView.findViewById(R.id.tv_desc_notice)
            mLookDetailTv = itemView.findViewById(R.id.tv_look_detail)
            mTimeTV = itemView.findViewById(R.id.tv_time_notice)
            mIvHorn = itemView.findViewById(R.id.imgv_horn_label)
        }
    }
}
