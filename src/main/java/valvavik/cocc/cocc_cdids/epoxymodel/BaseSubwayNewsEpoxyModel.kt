/*
 * Fills one SubwayNews row in an Epoxy list. SubWayNewsHolder looks up the child views once in
 * bindView. Each bind then writes the subwayNews attribute into them: click listener, image,
 * title, formatted time, a coloured line badge and a top marker.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.SubwayNews
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getNumber
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class BaseSubwayNewsEpoxyModel :
    EpoxyModelWithHolder<BaseSubwayNewsEpoxyModel.SubWayNewsHolder>() {
    @EpoxyAttribute
    lateinit var subwayNews: SubwayNews

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    override fun bind(holder: SubWayNewsHolder) {
        // With a null listener, setOnClickListener is not called, so the view keeps whatever click
        // listener it already had.
        listener?.let {
            holder.mItemView.setOnClickListener(it)
        }

        MyAppGlideModule.loadUrlRoundImage(
            holder.mImgv.context,
            subwayNews.image,
            if (subwayNews.isBigImage) {
                6
            } else {
                2
            },
            holder.mImgv
        )
        holder.mTvTitle.text = subwayNews.title
        holder.mTvTime.text = subwayNews.createdAt.formatDate()

        val lineNamestr = subwayNews.lineName

        // A null or empty lineName hides the badge with GONE, so it takes no layout space.
        if (!lineNamestr.isNullOrEmpty()) {
            holder.mLineName.visibility = View.VISIBLE
            // The badge colour comes from the number extracted from the line name, passed through
            // getLineColor.
            val lineNumberstr = lineNamestr.getNumber()
            // mutate() gives this view its own drawable state, so setColor does not tint other
            // views that share the same background resource. The cast fails if the background is
            // not a GradientDrawable.
            val backgroud = holder.mLineName.background.mutate() as GradientDrawable
            backgroud.setColor(lineNumberstr.getLineColor())
            holder.mLineName.text = lineNamestr
        } else {
            holder.mLineName.visibility = View.GONE
        }

        // The top marker shows only for items flagged isTop.
        holder.mTop.visibility = if (subwayNews.isTop) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    class SubWayNewsHolder : EpoxyHolder() {
        lateinit var mImgv: ImageView
        lateinit var mTvTitle: TextView
        lateinit var mTvTime: TextView
        lateinit var mLineName: TextView
        lateinit var mTop: ImageView
        lateinit var mItemView: View
        /**
         * Runs once when the holder is created, caching the views so bind never repeats
         * findViewById.
         */
        override fun bindView(itemView: View) {
            mItemView = itemView
            mImgv = itemView.findViewById(R.id.sub_news_img)
            mTvTitle = itemView.findViewById(R.id.sub_news_title)
            mTvTime = itemView.findViewById(R.id.sub_news_time)
            mLineName = itemView.findViewById(R.id.tv_line_name)
            mTop = itemView.findViewById(R.id.sub_news_top)
        }

    }
}
