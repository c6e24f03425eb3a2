/*
 * Draws one station row of a metro line diagram for a RecyclerView through the IDelegateAdapter
 * contract: the station name, a distance label, up to three station-code badges, line segments
 * tinted with the line color, and up to three train markers on each side. onBindViewHolder first
 * clears every train slot through resetMetroView, then passes each train of the left and right
 * lists to showMetro. showMetro stacks trains that share a slot in a list kept in the slot view's
 * tag and draws the head of that list. Which station side is selected lives in two adapter fields
 * that click listeners write and later binds read.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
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
 * mItemSize is used only to recognise the last row, and mLineColor tints the four line drawables.
 * The station callback receives true for the left square and false for the right, and the metro
 * callback receives the row position and the stacked trains of the tapped slot.
 */
class MetroPositionNormalAdapter(
        private val mContext: Activity?,
        private val mLineColor: Int = 0,
        private val mItemSize: Int = 0,
        private val onItemStationClick: ((Boolean, StationPosition) -> Unit)? = null,
        private val onItemMetroClick: ((Int, ArrayList<TrainsLosItem>) -> Unit)? = null
) : IDelegateAdapter<StationPosition> {
    /**
     * 选中的是左侧还是右侧
     */
    private var mSelectedLeftSide = false
    /**
     * Adapter positions start at 0, so -1 means no row is selected.
     */
    private var mSelectedPosition = -1
    /**
     * The inflater is built from the application instance, not from mContext, so it works even
     * when mContext is null.
     */
    private val mInflater = LayoutInflater.from(MyApplication.getInstance())
    /**
     * When true, showMetro shows the head train's compAxle text beside its marker; when false,
     * those text views stay GONE after resetMetroView.
     */
    var isShowNum = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.item_metro_position_normal, parent, false))
    }

    /**
     * Returning true makes this delegate claim every StationPosition it is asked about.
     */
    override fun isTheViewType(t: StationPosition): Boolean {
        return true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: StationPosition) {
        (holder as? ViewHolder)?.run {
            // At most one row is highlighted, and within it only the side last tapped. Listeners
            // only set the fields, so the highlight changes when the row is bound again.
            mMainName.isSelected = position == mSelectedPosition
            mStationLeft.isSelected = position == mSelectedPosition && mSelectedLeftSide
            mStationRight.isSelected = position == mSelectedPosition && !mSelectedLeftSide
            // Each listener captures this bind's position and t, so a recycled holder reports the
            // row it was last bound to.
            mStationLeft.setOnClickListener {
                mSelectedPosition = position
                mSelectedLeftSide = true
                onItemStationClick?.invoke(true, t)
            }
            mStationRight.setOnClickListener {
                mSelectedPosition = position
                mSelectedLeftSide = false
                onItemStationClick?.invoke(false, t)
            }
            mMainName.text = if (LanguageUtil.isChinese()) {
                t.curStationItem?.stationName
            } else {
                t.curStationItem?.stationNameEn
            }
            // The reset must come before the loops because showMetro appends to the list in each
            // slot's tag. Without it, a recycled holder would keep trains from its previous row
            // and gain duplicates on every rebind.
            resetMetroView(this)
            // On the left, sequence 0 goes to slot 1 without animation and sequence 1 goes to slot
            // 2 with animation. Any other value, negative ones included, goes to slot 3. isRight
            // is false here, so the animated slots use the down drawables.
            t.leftMainList?.forEach { trains ->
                when (trains.sequence) {
                    0 //左1
                    -> showMetro(mMetroLeft1, trains, false, false, mMetroLeftTv1, position)
                    1 //左2
                    -> showMetro(mMetroLeft2, trains, false, true, mMetroLeftTv2, position)
                    else//左3
                    -> showMetro(mMetroLeft3, trains, false, true, mMetroLeftTv3, position)
                }
            }
            // On the right, sequence 1 is drawn in the view named Right3, and every other non-zero
            // sequence is drawn in Right2. Sequence 0 still goes to Right1 without animation.
            t.rightMainList?.forEach { trains ->
                when (trains.sequence) {
                    0 // 右一
                    -> showMetro(mMetroRight1, trains, true, false, mMetroRightTv1, position)
                    1 //右二
                    -> showMetro(mMetroRight3, trains, true, true, mMetroRightTv3, position)
                    else //右三
                    -> showMetro(mMetroRight2, trains, true, true, mMetroRightTv2, position)
                }
            }
            // A distance of -1 means no value and gives an empty label; a null mContext also gives
            // an empty label, since no string resource can be read.
            mDistance.text = if (t.distance != -1 && mContext != null) {
                mContext.getString(R.string.station_distance, t.distance)
            } else {
                ""
            }
            // All badges are hidden first so that a recycled row never keeps codes from the row it
            // showed before.
            mStationCode1.visibility = View.GONE
            mStationCode2.visibility = View.GONE
            mStationCode3.visibility = View.GONE
            // The nested counts fill badges in order. With two codes, badges 1 and 2 are shown and
            // badge 3 stays GONE. Codes past the third are ignored, and a null list leaves every
            // badge hidden.
            t.stationCodes?.size?.also { codeNum ->
                if (codeNum > 0) {
                    showStationCode(mStationCode1, t.stationCodes?.get(0))
                    if (codeNum > 1) {
                        showStationCode(mStationCode2, t.stationCodes?.get(1))
                        if (codeNum > 2) {
                            showStationCode(mStationCode3, t.stationCodes?.get(2))
                        }
                    }
                }

            }

            //样式定义
            val isLastItem = position == mItemSize - 1
            // For example, with mItemSize 10 only position 9 is last. With the default 0, no
            // position matches, so every row keeps its left line and distance label.
            if (isLastItem) {
                mLineLeft.visibility = View.GONE
                mDistance.visibility = View.GONE
            } else {
                mLineLeft.visibility = View.VISIBLE
                mDistance.visibility = View.VISIBLE
            }
            (mLineLeft.background as GradientDrawable).setColor(mLineColor)
            (mLineRight.background as GradientDrawable).setColor(mLineColor)
            (mLineBottomLeft.background as GradientDrawable).setColor(mLineColor)
            (mLineBottomRight.background as GradientDrawable).setColor(mLineColor)
            // Top caps appear only on the first row and bottom caps only on the last, so the line
            // looks closed at both ends. When mItemSize is 1, the single row shows both caps.
            if (position == 0) {
                mLineLeftTop.visibility = View.VISIBLE
                mLineRightTop.visibility = View.VISIBLE
            } else {
                mLineLeftTop.visibility = View.GONE
                mLineRightTop.visibility = View.GONE
            }
            if (isLastItem) {
                mLineLeftBottom.visibility = View.VISIBLE
                mLineRightBottom.visibility = View.VISIBLE
            } else {
                mLineLeftBottom.visibility = View.GONE
                mLineRightBottom.visibility = View.GONE
            }
        }
    }

    /**
     * Hides all twelve markers and labels and nulls their tags. A null tag makes showMetro start a
     * fresh list. It also makes a slot's old click listener do nothing, because the listener reads
     * the tag when the click happens.
     */
    private fun resetMetroView(holder: ViewHolder) {
        holder.run {
            //左
            mMetroLeft1.visibility = View.GONE
            mMetroLeft2.visibility = View.GONE
            mMetroLeft3.visibility = View.GONE
            //右
            mMetroRight1.visibility = View.GONE
            mMetroRight2.visibility = View.GONE
            mMetroRight3.visibility = View.GONE
            //左
            mMetroLeftTv1.visibility = View.GONE
            mMetroLeftTv2.visibility = View.GONE
            mMetroLeftTv3.visibility = View.GONE
            //右
            mMetroRightTv1.visibility = View.GONE
            mMetroRightTv2.visibility = View.GONE
            mMetroRightTv3.visibility = View.GONE
            //所有都要清除相对应的list数据，所以点击事件不会重复
            //左
            mMetroLeft1.tag = null
            mMetroLeft2.tag = null
            mMetroLeft3.tag = null
            //右
            mMetroRight1.tag = null
            mMetroRight2.tag = null
            mMetroRight3.tag = null
            //左
            mMetroLeftTv1.tag = null
            mMetroLeftTv2.tag = null
            mMetroLeftTv3.tag = null
            //右
            mMetroRightTv1.tag = null
            mMetroRightTv2.tag = null
            mMetroRightTv3.tag = null
        }
    }

    /**
     * 在指定位置显示列车，该位置的列车列表保存在 view 的 tag 中
     */
    private fun showMetro(view: View, item: TrainsLosItem, isRight: Boolean, isAnimated: Boolean, view1: TextView, position: Int) {
        //Tag用list
        var tmpList = view.tag as? ArrayList<TrainsLosItem>
        // There are three cases: no tag yet creates and stores a one-item list, an empty list
        // takes the item, and otherwise the ordering rules below decide where the item goes.
        if (tmpList == null) {
            tmpList = arrayListOf(item)
            view.tag = tmpList
        } else if (tmpList.isEmpty()) {
            tmpList.add(item)
        } else {
            //如果已经有地铁车辆存在，则添加车
            when {
                //高速车位于最上面
                item.expressType == 1 -> {
                    // An express item goes to the front. For example, with [A] in the slot and an
                    // express C arriving, the list becomes [C, A].
                    tmpList.add(0, item)
                }
                //首车不是主题车时放在最上面
                tmpList[0].trainType == 0 -> {
                    // If the current head has trainType 0, the new item goes in front of it. Only
                    // a head with another trainType keeps its place, and then a non-express item
                    // is appended after it: [A, B].
                    tmpList.add(0, item)
                }
                else -> {
                    tmpList.add(item)
                }
            }
        }
        // Only the head of the list decides the drawable and the number shown. A later call for
        // the same slot may replace the head, and then the marker is redrawn.
        val tmpItem = tmpList[0]
        //列表有数据才显示地铁
        view.visibility = View.VISIBLE
        // The listener reads the tag on click, not at bind time, so it passes the full list,
        // including trains added later in the same bind. It passes the very list object stored in
        // the tag.
        view.setOnClickListener {
            (view.tag as? ArrayList<TrainsLosItem>)?.let {
                if (it.isNotEmpty()) {
                    onItemMetroClick?.invoke(position, it)
                }
            }
        }
        // Only trainType 1 counts as theme and only expressType 1 counts as express; any other
        // value counts as neither.
        val isThemeEx = tmpItem.trainType == 1
        val isExpressEx = tmpItem.expressType == 1
        // Animated slots pick a direction from the side, up for the right and down for the left,
        // and then one of four theme and express variants. The non-animated slot 1 uses the same
        // static drawable on both sides.
        if (isAnimated) {
            view.background = MyApplication.getInstance().resources.getDrawable(when {
                isRight && isThemeEx && isExpressEx -> {
                    R.drawable.anim_metro_up_express_theme
                }
                isRight && isThemeEx && !isExpressEx -> {
                    R.drawable.anim_metro_up_theme
                }
                isRight && !isThemeEx && isExpressEx -> {
                    R.drawable.anim_metro_up_express
                }
                isRight && !isThemeEx && !isExpressEx -> {
                    R.drawable.anim_metro_up
                }
                !isRight && isThemeEx && isExpressEx -> {
                    R.drawable.anim_metro_down_express_theme
                }
                !isRight && isThemeEx && !isExpressEx -> {
                    R.drawable.anim_metro_down_theme
                }
                !isRight && !isThemeEx && isExpressEx -> {
                    R.drawable.anim_metro_down_express
                }
                else -> {
                    R.drawable.anim_metro_down
                }
            }, null)
            // The cast only holds because every resource chosen above is an animation drawable;
            // starting it runs its frames on the marker.
            val animationDrawable = view.background as AnimationDrawable
            animationDrawable.start()
        } else {
            view.background = MyApplication.getInstance().resources.getDrawable(when {
                isThemeEx && isExpressEx -> {
                    R.drawable.svg_metro_position_detail_express_theme_in
                }
                isThemeEx && !isExpressEx -> {
                    R.drawable.svg_metro_position_detail_theme_in
                }
                !isThemeEx && isExpressEx -> {
                    R.drawable.svg_metro_position_detail_express_in
                }
                else -> {
                    R.drawable.svg_metro_position_detail_metro_in
                }
            }, null)
        }
        // Each call for the same slot overwrites the text with the current head. With isShowNum
        // false, the text view is left untouched and stays GONE.
        if (isShowNum) {
            view1.visibility = View.VISIBLE
            view1.text = tmpItem.compAxle
        }
    }

    /**
     * 显示站码
     */
    private fun showStationCode(view: View, code: StationCode?) {
        // The badge background, the text colors and the divider color all come from lineNo through
        // the extension helpers. A null code passes a null lineNo to them and leaves the station
        // text null.
        view.visibility = View.VISIBLE
        val lineNo = code?.lineNo
        val bgId = getLineBg(lineNo)
        view.setBackgroundResource(bgId)
        val lineColor = getLineColor(lineNo)
        view.findViewById<TextView>(R.id.tv_station_code_line).run {
            text = getYG2LineNo(lineNo)
            setTextColor(lineColor)
        }
        view.findViewById<TextView>(R.id.tv_station_code_station).run {
            text = code?.stationCode
            setTextColor(lineColor)
        }
        view.findViewById<View>(R.id.view_station_code_divider).run {
            setBackgroundColor(lineColor)
        }
    }

    /**
     * Looks up every child view once per inflation, so a bind never has to search the view tree.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**左边的两条绿线*/
        val mLineLeft = itemView.findViewById<View>(R.id.iv_metro_position_main_left)
        /**右边的两条绿线*/
        val mLineRight = itemView.findViewById<View>(R.id.iv_metro_position_main_right)

        /**左绿线下面点*/
        val mLineBottomLeft = itemView.findViewById<View>(R.id.view_metro_position_main_left)

        /**右绿线下面点*/
        val mLineBottomRight = itemView.findViewById<View>(R.id.view_metro_position_main_right)

        /**左边2条绿线上线*/
        val mLineLeftTop = itemView.findViewById<View>(R.id.view_metro_position_left_top)
        /**右边2条绿线上线*/
        val mLineRightTop = itemView.findViewById<View>(R.id.view_metro_position_right_top)
        /**左边2条绿线下线*/
        val mLineLeftBottom = itemView.findViewById<View>(R.id.view_metro_position_left_bottom)
        /**右边2条绿线下线*/
        val mLineRightBottom = itemView.findViewById<View>(R.id.view_metro_position_right_bottom)

        /**左边车站方块*/
        val mStationLeft = itemView.findViewById<View>(R.id.view_metro_position_station_left)
        /**右边车站方块*/
        val mStationRight = itemView.findViewById<View>(R.id.view_metro_position_station_right)

        /**
         * Each train slot has a TextView with the same suffix that shows its number. Note the
         * right-side slot swap when binding.
         */
        val mMetroRight1 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_right1)
        val mMetroRight2 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_right2)
        val mMetroRight3 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_right3)
        val mMetroLeft1 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_left1)
        val mMetroLeft2 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_left2)
        val mMetroLeft3 = itemView.findViewById<View>(R.id.view_metro_position_metro_main_left3)
        val mMainName = itemView.findViewById<TextView>(R.id.tv_metro_position_name)
        //车次
        val mMetroRightTv1 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_right1)
        val mMetroRightTv2 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_right2)
        val mMetroRightTv3 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_right3)
        val mMetroLeftTv1 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_left1)
        val mMetroLeftTv2 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_left2)
        val mMetroLeftTv3 = itemView.findViewById<TextView>(R.id.tv_metro_position_metro_main_left3)
        val mDistance = itemView.findViewById<TextView>(R.id.tv_metro_position_distance)

        val mStationCode1 = itemView.findViewById<View>(R.id.view_metro_position_code1)
        val mStationCode2 = itemView.findViewById<View>(R.id.view_metro_position_code2)
        val mStationCode3 = itemView.findViewById<View>(R.id.view_metro_position_code3)
    }


}
