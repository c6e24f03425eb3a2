/*
 * Binds one image tile of a banner row. index and size give the tile's position among size tiles,
 * and they decide which edge margin is set before the image is loaded with rounded corners.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class HomeMidBannerModel : EpoxyModelWithHolder<HomeMidBannerModel.HomeNoticeBannerHolder>() {

    var img = ""

    var listener: View.OnClickListener? = null

    var index = 0

    var size = 0

    override fun bind(holder: HomeNoticeBannerHolder) {
        if (listener != null) holder.mIv.setOnClickListener(listener)
        // The cast assumes the image view is a direct child of a RecyclerView.
        val layoutParams = holder.mIv.layoutParams as RecyclerView.LayoutParams
        // The index 0 branch is checked first, so with size 1 the only tile gets just the 16dp
        // left margin. Example: index 2 with size 3 gets a 4dp right margin, and middle indices
        // leave the margins as they are.
        when (index) {
            0 -> layoutParams.leftMargin = 16.dpToPx()
            size - 1 -> layoutParams.rightMargin = 4.dpToPx()
        }
        holder.mIv.layoutParams = layoutParams
        // An empty img skips loading entirely. The value 12 is passed through to loadUrlRoundImage
        // unchanged.
        if (img.isNotEmpty()) MyAppGlideModule.loadUrlRoundImage(holder.mIv.context, img, 12, holder.mIv)
    }

    class HomeNoticeBannerHolder : EpoxyHolder() {
        lateinit var mIv: ImageView

        override fun bindView(itemView: View) {
            mIv = itemView as ImageView
        }
    }
}
