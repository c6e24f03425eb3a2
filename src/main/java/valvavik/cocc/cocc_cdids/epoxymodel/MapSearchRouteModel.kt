/*
 * Renders one AMap public-transport route plan (a BusPath) as an Epoxy list row. bind fills in the
 * travel time, the walking distance (hidden when it is zero), a flag shown only on the row at
 * index 0, and a text description, all from AMapUtil helpers. addTransferLine then rebuilds a
 * LabelLayout of line chips, one per step that has bus lines, with arrow icons between chips.
 * Names containing mMetroFlag become white chips on a per-line colour; all other names become
 * blue-outlined chips.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getNumber
import valvavik.cocc.cocc_cdids.utils.amap.AMapUtil
import valvavik.cocc.cocc_cdids.widget.LabelLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.amap.api.services.route.BusPath

@EpoxyModelClass(layout = R.layout.item_map_route_search)
abstract class MapSearchRouteModel : EpoxyModelWithHolder<MapSearchRouteModel.MapSearchRouteHolder>() {


    private val mMetroFlag = "地铁"
    /**
     * Text colour for non-metro chips.
     */
    private val mBusColor = Color.parseColor("#1184D1")
    /**
     * The pixel sizes are computed once per model instance: mPadding is the chip padding unit and
     * mIvWidth is the arrow's width and height.
     */
    private val mPadding = dpToPx(4)
    private val mIvWidth = dpToPx(12)

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    @EpoxyAttribute
    lateinit var mBusPath: BusPath

    /**
     * The list position of this route; bind compares it with 0 to decide whether the flag is
     * shown.
     */
    @EpoxyAttribute
    var index: Int = 0

    override fun bind(holder: MapSearchRouteHolder) {
        if (listener != null) holder.mItem.setOnClickListener(listener!!)
        holder.mTvTime.text = AMapUtil.getFriendlyTime(mBusPath.duration)
        // The float walking distance is truncated, so a value such as 0.6 becomes 0 and hides both
        // the walk icon and the distance text.
        if (mBusPath.walkDistance.toInt() > 0) {
            holder.mViewWalk.visibility = View.VISIBLE
            holder.mTvDistance.visibility = View.VISIBLE
            holder.mTvDistance.text = AMapUtil.getFriendlyLength(mBusPath.walkDistance.toInt())
        } else {
            holder.mViewWalk.visibility = View.GONE
            holder.mTvDistance.visibility = View.GONE
        }
        // only the first route gets the flag
        holder.mFlag.visibility = if (index == 0) View.VISIBLE else View.GONE
        holder.mTvDesc.text = AMapUtil.getBusPathDes(mBusPath)
        addTransferLine(holder.mContainer)
    }

    private fun addTransferLine(parent: LabelLayout) {
        // The container is cleared before the null check, so a path with no steps shows an empty
        // container rather than stale chips.
        parent.removeAllViews()
        mBusPath.steps ?: return
        for (item in mBusPath.steps) {
            // A step whose busLines is null or empty adds neither a chip nor an arrow.
            if (item.busLines == null || item.busLines.isNullOrEmpty()) continue
            // arrow between consecutive lines
            if (parent.childCount > 0) {
                val view = ImageView(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(mIvWidth, mIvWidth)
                view.scaleType = ImageView.ScaleType.CENTER
                view.setImageResource(R.drawable.svg_map_search_next_line)
                parent.addView(view)
            }
            val tv = TextView(parent.context)
            tv.textSize = 14f
            tv.typeface = Typeface.DEFAULT_BOLD
            tv.setPadding(mPadding * 2, mPadding, mPadding * 2, mPadding)
            // Only the first bus line of a step is shown, even when the step lists alternatives.
            val busItem = item.busLines[0]
            val name = AMapUtil.getSimpleBusLineName(busItem.busLineName)
            // For metro names the flag text is removed from the label, and the shared shape
            // background is mutated before recolouring so that other users of that drawable are
            // not affected.
            if (name.contains(mMetroFlag)) {
                tv.setTextColor(Color.WHITE)
                tv.text = name.replace(mMetroFlag, "")
                tv.setBackgroundResource(R.drawable.shape_station_transform)
                val main = tv.background.mutate() as GradientDrawable
                main.setColor(getLineColor(name.getNumber()))
            } else {
                tv.setTextColor(mBusColor)
                tv.text = name
                // Non-metro lines keep the fixed blue text on the outlined background, with no
                // per-line colour.
                tv.setBackgroundResource(R.drawable.bg_blue_stroke_blue_fill_rad_44dp)
            }
            parent.addView(tv)
        }
    }

    class MapSearchRouteHolder : EpoxyHolder() {

        lateinit var mItem: View

        lateinit var mTvTime: TextView

        lateinit var mViewWalk: View

        lateinit var mTvDistance: TextView

        lateinit var mFlag: View

        lateinit var mTvDesc: TextView

        lateinit var mContainer: LabelLayout


        /**
         * The child views are looked up once per created view; Epoxy runs this before bind reads
         * the lateinit fields.
         */
        override fun bindView(itemView: View) {
            this.mItem = itemView
            this.mTvTime = itemView.findViewById(R.id.tv_map_search_route_time)
            this.mViewWalk = itemView.findViewById(R.id.view_map_search_route_walk)
            this.mTvDistance = itemView.findViewById(R.id.tv_map_search_route_distance)
            this.mFlag = itemView.findViewById(R.id.tv_map_search_route_flag)
            this.mTvDesc = itemView.findViewById(R.id.tv_map_search_route_desc)
            this.mContainer = itemView.findViewById(R.id.ll_map_search_route_container)
        }
    }
}
