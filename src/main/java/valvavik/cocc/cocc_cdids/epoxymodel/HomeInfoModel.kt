/*
 * Binds one HomeInfo entry into a list row for an Epoxy list. The holder looks up the row's child
 * views once in bindView, and bind then copies the image, recommend flag, title and formatted
 * creation time into them. info is lateinit, so it must be assigned before bind runs, or reading
 * it throws.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.HomeInfo
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class HomeInfoModel : EpoxyModelWithHolder<HomeInfoModel.HomeInfoHolder>() {

    var listener: View.OnClickListener? = null

    lateinit var info: HomeInfo

    override fun bind(holder: HomeInfoHolder) {
        // A null listener clears whatever click handler the recycled view already carried.
        holder.mItemView.setOnClickListener(listener)

        MyAppGlideModule.load(holder.mImgv.context, info.image, holder.mImgv)
        // Both branches set visibility, so a recycled row never keeps the tag state of a previous
        // item. GONE also frees the tag's space.
        holder.mRecommend.visibility = if (info.isRecommend) View.VISIBLE else View.GONE
        holder.mTvTitle.text = info.title
        holder.mTvTime.text = info.createdAt.formatDate()
    }

    class HomeInfoHolder : EpoxyHolder() {
        lateinit var mImgv: ImageView
        lateinit var mRecommend: TextView
        lateinit var mTvTitle: TextView
        lateinit var mTvTime: TextView
        lateinit var mItemView: View

        /**
         * Caches the child views once per inflated row, so bind only assigns values and does not
         * search the view tree.
         */
        override fun bindView(itemView: View) {
            mItemView = itemView
            mImgv = itemView.findViewById(R.id.imgv_item_info)
            mRecommend = itemView.findViewById(R.id.tv_recommend)
            mTvTitle = itemView.findViewById(R.id.tv_title_item_info)
            mTvTime = itemView.findViewById(R.id.tv_time_item_info)
        }
    }
}
