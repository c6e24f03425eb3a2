/*
 * Binds one lost-and-found record onto a list row through Epoxy. The holder looks up the row's
 * views once, and bind fills them from data and attaches listener. Both data and listener are
 * lateinit, so each must be set before bind runs. The row shows a title, a two-line description of
 * time and place, and either the record's image or a default drawable.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LostAndFoundData
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class LostFoundModel : EpoxyModelWithHolder<LostFoundModel.LostFoundHolder>() {

    lateinit var data: LostAndFoundData

    lateinit var listener: View.OnClickListener

    /**
     * Date pattern handed to formatDate for the found time.
     */
    private val timeFormat = "M月d日"

    override fun bind(holder: LostFoundHolder) {
        holder.mItemView.setOnClickListener(listener)
        holder.mName.text = data.picktitle

        // A non-empty picktime goes through toLong, so it must hold a number, or
        // NumberFormatException is thrown here. An empty picktime gives an empty string.
        val time = (!TextUtils.isEmpty(data.picktime)).thenWithReturn {
            holder.mDesc.context.getString(R.string.find_time, formatDate(data.picktime.toLong(), timeFormat))
        }.elseWithReturn { "" }

        val place = (!TextUtils.isEmpty(data.pickplace)).thenWithReturn {
            holder.mDesc.context.getString(R.string.receiving_site, data.pickplace)
        }.elseWithReturn { "" }

        // The two parts are always joined with a newline. With only a place, the first line is
        // blank, and with neither part the text is a lone newline.
        holder.mDesc.text = "$time\n$place"

        (!TextUtils.isEmpty(data.pickimgs)).thenNoResult {
            holder.mPic.context.let {
                MyAppGlideModule.loadUrlRoundImage(
                    it,
                    data.pickimgs,
                    8,
                    holder.mPic,
                    R.drawable.svg_default_lost_found
                )
            }
        }.elseNoResult {
            holder.mPic.setImageResource(R.drawable.svg_default_lost_found)
        }
    }

    class LostFoundHolder : EpoxyHolder() {

        lateinit var mItemView: View
        lateinit var mName: TextView
        lateinit var mDesc: TextView
        lateinit var mPic: ImageView

        override fun bindView(itemView: View) {
            mItemView = itemView
            mName = itemView.findViewById(R.id.tv_item_name)
            mDesc = itemView.findViewById(R.id.tv_item_desc)
            mPic = itemView.findViewById(R.id.iv_item_pic)
        }
    }
}
