/*
 * Fills one Discover row in an Epoxy list. DiscoverHolder caches the image, title and description
 * views. bind sets the click listener when one is present, loads the image through
 * MyAppGlideModule with the fixed value 6, and writes the title and description text.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class DiscoverEpoxyModel : EpoxyModelWithHolder<DiscoverEpoxyModel.DiscoverHolder>() {
    @EpoxyAttribute
    lateinit var discover: Discover

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    override fun bind(holder: DiscoverHolder) {
        listener?.let {
            holder.mItemView.setOnClickListener(it)
        }
        // Inside with, both context and this refer to the image view, which supplies the load's
        // context and target.
        with(holder.mImgv) {
            MyAppGlideModule.loadUrlRoundImage(context, discover.image, 6, this)
        }
        holder.mTvTitle.text = discover.title
        holder.mTvDesc.text = discover.description
    }

    class  DiscoverHolder: EpoxyHolder(){
        lateinit var mImgv: ImageView
        lateinit var mTvTitle:TextView
        lateinit var mTvDesc:TextView
        lateinit var mItemView: View
        /**
         * Called once per created view, so later binds reuse these lookups.
         */
        override fun bindView(itemView: View) {
            mItemView=itemView
            mImgv=itemView.findViewById(R.id.image_discover)
            mTvTitle=itemView.findViewById(R.id.tv_title_discover)
            mTvDesc=itemView.findViewById(R.id.tv_des_discover)
        }

    }
}
