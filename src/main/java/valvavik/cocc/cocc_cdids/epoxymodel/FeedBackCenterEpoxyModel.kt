/*
 * Binds one feedback entry into a list row. The string type code ("1" to "4") picks the background
 * shape, the label text and the centre picture. The status code picks the progress icon, and
 * isAdopt shows or hides the rewarded badge. The holder caches the row's views, and bind fills
 * them from the feedback and listener attributes.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getStringAny
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_feed_back_center)
abstract class FeedBackCenterEpoxyModel : EpoxyModelWithHolder<FeedBackCenterEpoxyModel.FeedBackCenterHolder>() {


    /**
     * lateinit: both feedback and listener must be set before bind, or reading them throws
     * UninitializedPropertyAccessException.
     */
    @EpoxyAttribute
    lateinit var feedback: FeedBackList

    @EpoxyAttribute
    lateinit var listener: View.OnClickListener


    class FeedBackCenterHolder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mBg: ImageView
        lateinit var mTypeTv: TextView
        lateinit var mTypeContent: TextView
        lateinit var mTypeIcon: ImageView
        lateinit var mTypeCenterImg: ImageView
        lateinit var mFeedCenterRewarded: TextView
        override fun bindView(itemView: View) {
            mItemView = itemView
            mBg = itemView.findViewById(R.id.feed_center_bg)
            mTypeTv = itemView.findViewById(R.id.feed_center_type_tv)
            mTypeContent = itemView.findViewById(R.id.feed_center_content)
            mTypeIcon = itemView.findViewById(R.id.feed_center_type_icon)
            mTypeCenterImg = itemView.findViewById(R.id.feed_center_img)
            mFeedCenterRewarded = itemView.findViewById(R.id.feed_center_rewarded)
        }
    }

    override fun bind(holder: FeedBackCenterHolder) {
        // The whole row is clickable, through the required listener.
        holder.mItemView.setOnClickListener(listener)

        holder.mBg.let {
            // Types "1" and "3" and any unknown code use shape_station_detail_title. Types "2" and
            // "4" use shape_feed_back_center.
            val bg: Int = when (feedback.type) {
                "1" -> R.drawable.shape_station_detail_title
                "2" -> R.drawable.shape_feed_back_center
                "3" -> R.drawable.shape_station_detail_title
                "4" -> R.drawable.shape_feed_back_center
                else -> R.drawable.shape_station_detail_title
            }
            // The background is drawn with 6dp rounded corners.
            MyAppGlideModule.loadRoundImage(
                it.context,
                bg,
                dpToPx(6),
                it
            )
        }

        // An unknown type code gives an empty label instead of a fallback string.
        val tvType = when (feedback.type) {
            "1" -> {
                getStringAny(R.string.my_suggest)
            }
            "2" -> {
                getStringAny(R.string.my_complaint)
            }
            "3" -> {
                getStringAny(R.string.my_praise)
            }
            "4" -> {
                getStringAny(R.string.my_consult)
            }
            else -> {
                ""
            }
        }

        holder.mTypeTv.text = tvType
        holder.mTypeContent.text = feedback.content

        holder.mTypeIcon.let {
            // Only status "1" shows the submitted icon. Any other value, including an unexpected
            // one, shows the processed icon.
            MyAppGlideModule.loadImage(
                it.context,
                if (feedback.status == "1") R.drawable.svg_ic_submitted else R.drawable.svg_ic_processed,
                it
            )
        }
        holder.mTypeCenterImg.let {
            // Type "4" reuses the complaint picture. An unknown type passes 0 as the drawable
            // argument.
            MyAppGlideModule.loadImage(
                it.context, when (feedback.type) {
                    "1" -> R.drawable.feedback_center_suggest//建议
                    "2" -> R.drawable.feedback_center_complaint//投诉
                    "3" -> R.drawable.feedback_center_praise//表扬
                    "4" -> R.drawable.feedback_center_complaint//咨询
                    else -> {
                        0
                    }
                }, it
            )
        }

        // GONE rather than INVISIBLE, so the badge takes no space when the entry is not adopted.
        holder.mFeedCenterRewarded.visibility = if(feedback.isAdopt) View.VISIBLE else View.GONE
    }

}
