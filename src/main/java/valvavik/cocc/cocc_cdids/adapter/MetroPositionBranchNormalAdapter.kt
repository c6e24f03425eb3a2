/*
 * Renders one row of a metro line-position list for a station that has no sub-station branch, as
 * one delegate of a RecyclerView adapter keyed on StationPosition. onBindViewHolder draws the
 * station name in Chinese or English, up to three station-code badges, the line segments in
 * mLineColor, the distance text, and train icons taken from leftMainList and rightMainList. Each
 * train goes into a fixed icon slot chosen by its sequence. showMetro stacks trains that share a
 * slot in that slot view's tag, so resetMetroView must clear the tags before any train is placed.
 * The selected left or right section is kept in adapter fields and reported through
 * onItemStationClick, and tapping a train icon reports the row position and its stacked trains
 * through onItemMetroClick.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.StationCode
import valvavik.cocc.cocc_cdids.data.StationPosition
import valvavik.cocc.cocc_cdids.data.TrainsLosItem
import valvavik.cocc.cocc_cdids.extentions.getLineBg
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getYG2LineNo
import valvavik.cocc.cocc_cdids.utils.LanguageUtil

/**
 * mItemSize is used only to find the last row and mLineColor tints every line segment. mContext is
 * used only to format the distance, and a null mContext leaves the distance blank.
 */
class MetroPositionBranchNormalAdapter(
        private val mContext: Activity?,
        private val mLineColor: Int = 0, private val mItemSize: Int = 0,
        private val onItemStationClick : ((Boolean, StationPosition) -> Unit)? = null,
        private val onItemMetroClick : ((Int, ArrayList<TrainsLosItem>) -> Unit)? = null
) : IDelegateAdapter<StationPosition> {

    /**
     * Inflates from the application instance rather than mContext, so rows can still be created
     * when mContext is null.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(MyApplication.getInstance())
    /**
     * Read inside showMetro at bind time, so a change only shows in rows bound after it. When
     * true, each visible train icon also shows its front train's compAxle text.
     */
    var isShowNum: Boolean = false
    /**
     * Adapter-wide selection with -1 meaning none, so at most one row's section can appear
     * selected at a time.
     */
    private var mSelectedPosition = -1
    /**
     * Tells which half of the selected row is selected: true is the left section, false is the
     * right.
     */
    private var mSelectedLeftSide: Boolean = false

    /**
     * Claims only rows whose subStationItem is null, so rows with a branch station fall to another
     * delegate.
     */
    override fun isTheViewType(t: StationPosition): Boolean {
        return t.subStationItem == null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val view = mInflater.inflate(R.layout.item_metro_position_branch_normal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            t: StationPosition
    ) {
        (holder as? ViewHolder)?.run {
            // 车站对应的区间是否为选中
            val isSelect = position == mSelectedPosition
            // 选中站台名称
            holder.mMainName.isSelected = isSelect
            // 选中左侧区间
            holder.mStationLeft.isSelected = isSelect && mSelectedLeftSide
            // 选中右侧区间
            holder.mStationRight.isSelected = isSelect && !mSelectedLeftSide
            // 左侧区间选中
            holder.mStationLeft.setOnClickListener {
                // The click only stores the selection and calls back, without notifying the
                // adapter. The isSelected highlights set above change only when rows are bound
                // again.
                mSelectedPosition = position
                mSelectedLeftSide = true
                onItemStationClick?.invoke(true, t)
            }
            // 右侧区间选中
            holder.mStationRight.setOnClickListener {
                mSelectedPosition = position
                mSelectedLeftSide = false
                onItemStationClick?.invoke(false, t)
            }
            // 设置站名
            holder.mMainName.text = if (LanguageUtil.isChinese()){
                // A null curStationItem gives null text, so the name shows empty.
                t.curStationItem?.stationName
            } else {
                t.curStationItem?.stationNameEn
            }
            // 设置车辆图标
            // 先清除车辆显示状态
            resetMetroView(holder)
            // Left-side trains use isUp false. Sequence 0 goes to the top slot as a static icon,
            // sequence 1 to the middle slot, and any other value to the bottom slot, both
            // animated.
            t.leftMainList?.let {list ->
                for (item in list) {
                    when {
                        item.sequence == 0 -> showMetro(holder.mMetroLeft1, item, false, false, holder.mMetroLeftTv1, position)
                        item.sequence == 1 -> showMetro(holder.mMetroLeft2, item, false, true, holder.mMetroLeftTv2, position)
                        else -> showMetro(holder.mMetroLeft3, item, false, true, holder.mMetroLeftTv3, position)
                    }
                }
            }
            t.rightMainList?.let {list ->
                for (item in list) {
                    when {
                        // Right-side trains use isUp true and map differently. Sequence 1 goes to
                        // the bottom slot mMetroRight3 and any other non-zero value to the middle
                        // slot. For example, sequence 2 lands in mMetroRight2.
                        item.sequence == 0 -> showMetro(holder.mMetroRight1, item, true, false, holder.mMetroRightTv1, position)
                        item.sequence == 1 -> showMetro(holder.mMetroRight3, item, true, true, holder.mMetroRightTv3, position)
                        else -> showMetro(holder.mMetroRight2, item, true, true, holder.mMetroRightTv2, position)
                    }
                }
            }
            // 设置车站间距
            mDistance.text = if (t.distance == -1 || mContext == null){
                ""
            } else {
                // A distance of -1 means no distance, and the text is cleared instead of
                // formatted.
                mContext.getString(R.string.station_distance, t.distance)
            }
            // 设置车站号
            holder.mStationCode1.visibility = View.GONE
            // All badges are hidden first so a recycled holder does not keep badges from an
            // earlier row.
            holder.mStationCode2.visibility = View.GONE
            holder.mStationCode3.visibility = View.GONE
            // A null list counts as size 0 and leaves all three badges hidden. Only the first
            // three codes are shown, and any further codes are ignored.
            val size = t.stationCodes?.size ?: 0
            if (size > 0) {
                showStationCode(holder.mStationCode1, t.stationCodes?.get(0))
                if (size > 1) {
                    showStationCode(holder.mStationCode2, t.stationCodes?.get(1))
                    if (size > 2) {
                        showStationCode(holder.mStationCode3, t.stationCodes?.get(2))

                    }
                }
            }
            // 设置线的显示
            // 是否为最后一站
            val isLast = (position == mItemSize - 1)
            // The last row hides its vertical line and distance because no station follows it.
            // With mItemSize 10, only position 9 is last. With the default mItemSize 0, the check
            // compares against -1, so no row is ever treated as last.
            mLineLeft.visibility = if (isLast) View.GONE else View.VISIBLE
            mDistance.visibility = if (isLast) View.GONE else View.VISIBLE
            // 背景纯色
            (mLineLeft.background as GradientDrawable).setColor(mLineColor)
            (mLineRight.background as GradientDrawable).setColor(mLineColor)
            (mLineBottomLeft.background as GradientDrawable).setColor(mLineColor)
            (mLineBottomRight.background as GradientDrawable).setColor(mLineColor)
            // The top end caps show only on the first row and the bottom end caps only on the last
            // row, closing the drawn line at both ends.
            mLineLeftTop.visibility = if (position == 0) View.VISIBLE else View.GONE
            mLineRightTop.visibility = if (position == 0) View.VISIBLE else View.GONE
            mLineLeftBottom.visibility = if (isLast) View.VISIBLE else View.GONE
            mLineRightBottom.visibility = if (isLast) View.VISIBLE else View.GONE
        }
    }

    /**
     * Looks up every child view once per holder so binding does not repeat findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        // 左侧竖线
        val mLineLeft: View = itemView.findViewById(R.id.iv_metro_position_main_left)
        // 右侧竖线
        val mLineRight: View = itemView.findViewById(R.id.iv_metro_position_main_right)
        // 底部左侧 横线
        val mLineBottomLeft: View = itemView.findViewById(R.id.view_metro_position_main_left)
        // 底部右侧 横线
        val mLineBottomRight: View = itemView.findViewById(R.id.view_metro_position_main_right)
        // 顶部左侧 横线
        val mLineLeftTop: View = itemView.findViewById(R.id.view_metro_position_left_top)
        // 顶部右侧 横线
        val mLineRightTop: View = itemView.findViewById(R.id.view_metro_position_right_top)
        // 底部左侧 横线
        val mLineLeftBottom: View = itemView.findViewById(R.id.view_metro_position_left_bottom)
        // 底部右侧 横线
        val mLineRightBottom: View = itemView.findViewById(R.id.view_metro_position_right_bottom)
        // 站台左侧区间 点击
        val mStationLeft: View = itemView.findViewById(R.id.view_metro_position_station_left)
        // 站台右侧区间 点击
        val mStationRight: View = itemView.findViewById(R.id.view_metro_position_station_right)
        // 右侧上部 车辆显示
        val mMetroRight1: View = itemView.findViewById(R.id.view_metro_position_metro_main_right1)
        // 右侧中部 车辆显示
        val mMetroRight2: View = itemView.findViewById(R.id.view_metro_position_metro_main_right2)
        // 右侧下部 车辆显示
        val mMetroRight3: View = itemView.findViewById(R.id.view_metro_position_metro_main_right3)
        // 左侧上部 车辆显示
        val mMetroLeft1: View = itemView.findViewById(R.id.view_metro_position_metro_main_left1)
        // 左侧中部 车辆显示
        val mMetroLeft2: View = itemView.findViewById(R.id.view_metro_position_metro_main_left2)
        // 左侧下部 车辆显示
        val mMetroLeft3: View = itemView.findViewById(R.id.view_metro_position_metro_main_left3)
        // 站名
        val mMainName: TextView = itemView.findViewById(R.id.tv_metro_position_name)
        // 右侧上部 车辆显示
        val mMetroRightTv1: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_right1)
        // 右侧中部 车辆显示
        val mMetroRightTv2: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_right2)
        // 右侧下部 车辆显示
        val mMetroRightTv3: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_right3)
        // 左侧上部 车辆显示
        val mMetroLeftTv1: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_left1)
        // 左侧中部 车辆显示
        val mMetroLeftTv2: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_left2)
        // 左侧下部 车辆显示
        val mMetroLeftTv3: TextView = itemView.findViewById(R.id.tv_metro_position_metro_main_left3)
        // 站间距
        val mDistance: TextView = itemView.findViewById(R.id.tv_metro_position_distance)
        // 车站号 1，2，3
        val mStationCode1: View = itemView.findViewById(R.id.view_metro_position_code1)
        val mStationCode2: View = itemView.findViewById(R.id.view_metro_position_code2)
        val mStationCode3: View = itemView.findViewById(R.id.view_metro_position_code3)
    }

    /**
     * Must run before any showMetro call in a bind. showMetro appends to the list kept in each
     * slot's tag, so a recycled holder would otherwise merge the previous row's trains into this
     * row. Labels are hidden too because showMetro only ever makes them visible.
     */
    private fun resetMetroView(holder: ViewHolder){
        holder.mMetroLeft1.visibility = View.GONE
        holder.mMetroLeft2.visibility = View.GONE
        holder.mMetroLeft3.visibility = View.GONE
        holder.mMetroRight1.visibility = View.GONE
        holder.mMetroRight2.visibility = View.GONE
        holder.mMetroRight3.visibility = View.GONE
        holder.mMetroLeftTv1.visibility = View.GONE
        holder.mMetroLeftTv2.visibility = View.GONE
        holder.mMetroLeftTv3.visibility = View.GONE
        holder.mMetroRightTv1.visibility = View.GONE
        holder.mMetroRightTv2.visibility = View.GONE
        holder.mMetroRightTv3.visibility = View.GONE
        holder.mMetroLeft1.tag = null
        holder.mMetroLeft2.tag = null
        holder.mMetroLeft3.tag = null
        holder.mMetroRight1.tag = null
        holder.mMetroRight2.tag = null
        holder.mMetroRight3.tag = null
        holder.mMetroLeftTv1.tag = null
        holder.mMetroLeftTv2.tag = null
        holder.mMetroLeftTv3.tag = null
        holder.mMetroRightTv1.tag = null
        holder.mMetroRightTv2.tag = null
        holder.mMetroRightTv3.tag = null

    }

    /**
     * 显示车辆
     */
    private fun showMetro(view: View, item: TrainsLosItem, isUp: Boolean,
                          isAnimated: Boolean, view1: TextView, position: Int) {
        // Stacks trains that share a slot, and index 0 decides the icon. A new train goes to the
        // front if it is express (expressType 1) or if the current front has trainType 0.
        // Otherwise it is appended. Example: slot holds [A, trainType 1], and a non-express B
        // arrives, so B is appended and A's icon stays.
        val metroPositionList = (view.tag as? ArrayList<TrainsLosItem>)?.apply {
            if (this.isEmpty()){
                add(item)
            } else {
                // 快车或首位为普通车时插入到最前
                if (item.expressType == 1 || this[0].trainType == 0) {
                    add(0, item)
                } else {
                    add(item)
                }
            }
        } ?: arrayListOf(item)
        // Kept in the tag so later calls for the same slot in this bind, and the click listener,
        // see the whole stack.
        view.tag = metroPositionList
        val data = metroPositionList[0]
        view.visibility = View.VISIBLE
        // The listener reads the tag when tapped, so it reports every train stacked in the slot,
        // not only the item passed in this call.
        view.setOnClickListener {
            val item = view.tag as? ArrayList<TrainsLosItem>
            if (!item.isNullOrEmpty()){
                onItemMetroClick?.invoke(position, item)
            }
        }
        // A trainType of 1 selects the theme artwork and an expressType of 1 selects the express
        // artwork. Any other value counts as plain.
        val isTheme = data.trainType == 1
        val isExpress = data.expressType == 1
        // Animated slots choose one of eight drawables by direction, theme and express. The
        // background is started as an AnimationDrawable so its frames play.
        if (isAnimated){
            val background: Drawable = MyApplication.getInstance().resources.getDrawable(
                    when {
                        isUp && isTheme && isExpress -> R.drawable.anim_metro_up_express_theme
                        isUp && isTheme && !isExpress -> R.drawable.anim_metro_up_theme
                        isUp && !isTheme && isExpress -> R.drawable.anim_metro_up_express
                        isUp && !isTheme && !isExpress -> R.drawable.anim_metro_up
                        !isUp && isTheme && isExpress -> R.drawable.anim_metro_down_express_theme
                        !isUp && isTheme && !isExpress -> R.drawable.anim_metro_down_theme
                        !isUp && !isTheme && isExpress -> R.drawable.anim_metro_down_express
                        else -> R.drawable.anim_metro_down
                    }
                    , null)
            view.background = background
            val ad: AnimationDrawable = view.background as AnimationDrawable
            ad.start()
        } else {
            // Static slots ignore direction and choose one of four drawables by theme and express
            // only.
            val background: Drawable = MyApplication.getInstance().resources.getDrawable(
                    when {
                        isTheme && isExpress -> R.drawable.svg_metro_position_detail_express_theme_in
                        isTheme && !isExpress -> R.drawable.svg_metro_position_detail_theme_in
                        !isTheme && isExpress -> R.drawable.svg_metro_position_detail_express_in
                        else -> R.drawable.svg_metro_position_detail_metro_in
                    })
            view.background = background
        }

        // When false, the label keeps the hidden state that resetMetroView gave it.
        if (isShowNum){
            view1.visibility = View.VISIBLE
            view1.text = data.compAxle
        }
    }

    /**
     * Colours the badge from the code's lineNo. The background, both texts and the divider share
     * one colour from getLineColor. The line text comes from getYG2LineNo and the station text
     * from stationCode.
     */
    private fun showStationCode(view: View, code: StationCode?){
        view.visibility = View.VISIBLE
        view.setBackgroundResource(getLineBg(code?.lineNo))
        val mColorLine = getLineColor(code?.lineNo)
        val mTvLine = view.findViewById<TextView>(R.id.tv_station_code_line)
        mTvLine.text = getYG2LineNo(code?.lineNo)
        view.findViewById<TextView>(R.id.tv_station_code_line).setTextColor(mColorLine)
        val mTvStation = view.findViewById<TextView>(R.id.tv_station_code_station)
        mTvStation.text = code?.stationCode
        view.findViewById<TextView>(R.id.tv_station_code_station).setTextColor(mColorLine)
        view.findViewById<View>(R.id.view_station_code_divider).setBackgroundColor(mColorLine)
    }
}
