/*
 * Draws one row of a metro line diagram for a station that has a branch: main and branch tracks on
 * a left and a right side, train markers in three slots per track side, station code badges and a
 * distance label. The delegate claims items that carry a sub-station, and onBindViewHolder
 * rebuilds every part of the row from the item on each bind. Trains that share a slot are gathered
 * into a list kept in that marker view's tag; resetMetroView clears those lists first, then
 * showMetro fills them. clickItemStation records which station was tapped, and the next bind of
 * that row reads this to set the highlight.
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
import valvavik.cocc.cocc_cdids.widget.BranchLeftView
import valvavik.cocc.cocc_cdids.widget.BranchRightView

/**
 * mItemMainSize and mItemBranchSize mark the last main and last branch row as position == size -
 * 1. With the default 0 the test becomes position == -1, so no row is treated as last. mLineColor
 * tints every track piece.
 */
class MetroPositionBranchMainAdapter(
    private val mContext: Activity?,
    private val mLineColor: Int = 0,
    private val mItemMainSize: Int = 0,
    private val mItemBranchSize: Int = 0,
    private val onItemStationClick: ((isMain: Boolean, isLeftSide: Boolean, stationPosition: StationPosition) -> Unit)? = null,
    private val onItemMetroClick: ((stationId: Int, trainLinkList: ArrayList<TrainsLosItem>) -> Unit)? = null
) :
    IDelegateAdapter<StationPosition> {
    /**
     * Inflates from the application instance rather than mContext, so inflation still works when
     * mContext is null.
     */
    private val mInflater = LayoutInflater.from(MyApplication.instance)

    /**
     * The selection is three values read together. -1 can never equal an adapter position, so no
     * row is highlighted until a station is clicked.
     */
    private var mSelectedMain: Boolean = false
    private var mSelectedLeftSide: Boolean = false
    private var mSelectedPosition: Int = -1

    /**
     * Read during each showMetro call, so a change shows only on rows bound afterwards. When
     * false, the compAxle labels stay hidden because resetMetroView hides them.
     */
    var isShowNum = false

    /**
     * Only items with a non-null subStationItem use this row layout.
     */
    override fun isTheViewType(item: StationPosition): Boolean {
        return item.subStationItem != null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_metro_position_branch, parent, false)
        return ViewHolder(view)
    }

    /**
     * A holder of any other type is ignored by the safe cast, and nothing is bound to it.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: StationPosition
    ) {
        (holder as? ViewHolder)?.let { viewHolder ->

            viewHolder.mMainName.isSelected = position == mSelectedPosition && mSelectedMain
            // A row is highlighted only when its position equals mSelectedPosition. The main name
            // lights for either main side, but each branch name and station lights only for its
            // own side. Example: a tap on the branch-left station at position 4 selects
            // mBranchLeftName and mBranchLeftStation on row 4 and clears all the others.
            viewHolder.mBranchLeftName.isSelected =
                position == mSelectedPosition && !mSelectedMain && mSelectedLeftSide
            viewHolder.mBranchRightName.isSelected =
                position == mSelectedPosition && !mSelectedMain && !mSelectedLeftSide
            viewHolder.mMainLeftStation.isSelected =
                position == mSelectedPosition && mSelectedMain && mSelectedLeftSide
            viewHolder.mMainRightStation.isSelected =
                position == mSelectedPosition && mSelectedMain && !mSelectedLeftSide
            viewHolder.mBranchLeftStation.isSelected =
                position == mSelectedPosition && !mSelectedMain && mSelectedLeftSide
            viewHolder.mBranchRightStation.isSelected =
                position == mSelectedPosition && !mSelectedMain && !mSelectedLeftSide

            // Must run before the train loops, because showMetro appends to the list stored in
            // each marker's tag. Without the reset, a recycled holder would keep trains and
            // markers from the row it showed before.
            resetMetroView(viewHolder)

            // Left-side trains are drawn with isUp false. Sequence 0 goes to slot 1 as a static
            // image; sequence 1 goes to slot 2 and anything higher to slot 3, both animated.
            // Several trains with the same sequence land in the same slot's list.
            item.leftMainList?.forEach {
                when (it.sequence) {
                    0 -> showMetro(viewHolder.mMetroMainLeft1, it, false, false, viewHolder.mMetroMainLeftTv1, position)
                    1 -> showMetro(viewHolder.mMetroMainLeft2, it, false, true, viewHolder.mMetroMainLeftTv2, position)
                    else -> showMetro(viewHolder.mMetroMainLeft3, it, false, true, viewHolder.mMetroMainLeftTv3, position)
                }
            }
            item.leftBranchList?.forEach {
                when (it.sequence) {
                    0 -> showMetro(viewHolder.mMetroBranchLeft1, it, false, false, viewHolder.mMetroBranchLeftTv1, position)
                    1 -> showMetro(viewHolder.mMetroBranchLeft2, it, false, true, viewHolder.mMetroBranchLeftTv2, position)
                    else -> showMetro(viewHolder.mMetroBranchLeft3, it, false, true, viewHolder.mMetroBranchLeftTv3, position)
                }
            }
            // The right side draws with isUp true, and its slot order is swapped compared with the
            // left. Sequence 1 goes to slot 3 and sequence 2 or more goes to slot 2, while
            // sequence 0 still uses slot 1.
            item.rightMainList?.forEach {
                when (it.sequence) {
                    0 -> showMetro(viewHolder.mMetroMainRight1, it, true, false, viewHolder.mMetroMainRightTv1, position)
                    1 -> showMetro(viewHolder.mMetroMainRight3, it, true, true, viewHolder.mMetroMainRightTv3, position)
                    else -> showMetro(viewHolder.mMetroMainRight2, it, true, true, viewHolder.mMetroMainRightTv2, position)
                }
            }
            item.rightBranchList?.forEach {
                when (it.sequence) {
                    0 -> showMetro(viewHolder.mMetroBranchRight1, it, true, false, viewHolder.mMetroBranchRightTv1, position)
                    1 -> showMetro(viewHolder.mMetroBranchRight3, it, true, true, viewHolder.mMetroBranchRightTv3, position)
                    else -> showMetro(viewHolder.mMetroBranchRight2, it, true, true, viewHolder.mMetroBranchRightTv2, position)
                }
            }
            // On an exchange row (isBranch) the exchange shapes appear and the branch track,
            // station and name are hidden. INVISIBLE is used so they keep their layout space.
            viewHolder.mExchangeLeft.visibility = if (item.isBranch) View.VISIBLE else View.INVISIBLE
            viewHolder.mExchangeRight.visibility = if (item.isBranch) View.VISIBLE else View.INVISIBLE

            viewHolder.mBranchLeft.visibility = if (item.isBranch) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchLeftStation.visibility =
                if (item.isBranch) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchLeftName.visibility =
                if (item.isBranch) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchRight.visibility = if (item.isBranch) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchRightStation.visibility =
                if (item.isBranch) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchRightName.visibility =
                if (item.isBranch) View.INVISIBLE else View.VISIBLE

            // Only the last branch row shows the closing bottom piece. Every other row shows the
            // connector instead. Example: with mItemBranchSize 5, row 4 shows the bottom piece and
            // rows 0 to 3 show the connector.
            viewHolder.mBranchLeftBottom.visibility =
                if (position == mItemBranchSize - 1) View.VISIBLE else View.INVISIBLE
            viewHolder.mBranchRightBottom.visibility =
                if (position == mItemBranchSize - 1) View.VISIBLE else View.INVISIBLE

            viewHolder.mBranchLeftIv.visibility =
                if (position == mItemBranchSize - 1) View.INVISIBLE else View.VISIBLE
            viewHolder.mBranchRightIv.visibility =
                if (position == mItemBranchSize - 1) View.INVISIBLE else View.VISIBLE

            // The main track uses GONE rather than INVISIBLE, so the last main row gives up the
            // space of the connector and the distance label. mMainRightIv is not toggled here.
            viewHolder.mMainLeftBottom.visibility =
                if (position == mItemMainSize - 1) View.VISIBLE else View.GONE
            viewHolder.mMainRightBottom.visibility =
                if (position == mItemMainSize - 1) View.VISIBLE else View.GONE

            viewHolder.mMainLeftIv.visibility =
                if (position == mItemMainSize - 1) View.GONE else View.VISIBLE
            viewHolder.mDistance.visibility =
                if (position == mItemMainSize - 1) View.GONE else View.VISIBLE

            // Each listener captures this bind's position and item, along with fixed main/branch
            // and left/right flags, and passes them to clickItemStation.
            viewHolder.mMainLeftStation.setOnClickListener {
                clickItemStation(position, true, true, item)
            }
            viewHolder.mMainRightStation.setOnClickListener {
                clickItemStation(position, true, false, item)
            }
            viewHolder.mBranchLeftStation.setOnClickListener {
                clickItemStation(position, false, true, item)
            }
            viewHolder.mBranchRightStation.setOnClickListener {
                clickItemStation(position, false, false, item)
            }
            // The language is checked at bind time. Both branch names show the same subStationItem
            // name, and a null station item leaves the text null.
            viewHolder.mMainName.text =
                if (LanguageUtil.isChinese()) item.curStationItem?.stationName else item.curStationItem?.stationNameEn
            viewHolder.mBranchLeftName.text =
                if (LanguageUtil.isChinese()) item.subStationItem?.stationName else item.subStationItem?.stationNameEn
            viewHolder.mBranchRightName.text =
                if (LanguageUtil.isChinese()) item.subStationItem?.stationName else item.subStationItem?.stationNameEn

            (viewHolder.mBranchLeft.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mMainLeft.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mMainRight.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mBranchRight.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mBranchLeftIv.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mMainLeftIv.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mMainRightIv.background as GradientDrawable).setColor(mLineColor)
            (viewHolder.mBranchRightIv.background as GradientDrawable).setColor(mLineColor)
            // A distance of -1, or a missing activity, gives an empty label. Any other value is
            // formatted into the station_distance string.
            viewHolder.mDistance.text = if(item.distance == -1|| mContext == null) "" else mContext.getString(
                R.string.station_distance,
                item.distance
            )

            // All code badges are hidden first, so a recycled row never keeps badges from its
            // earlier station.
            viewHolder.mStationCode1.visibility = View.GONE
            viewHolder.mStationCode2.visibility = View.GONE
            viewHolder.mStationCode3.visibility = View.GONE
            viewHolder.mStationCodeBranchLeft.visibility = View.GONE
            viewHolder.mStationCodeBranchRight.visibility = View.GONE

            // At most three codes are shown, in list order, and any further entries are ignored.
            // Example: with two codes, badges 1 and 2 appear and badge 3 stays GONE.
            val size = item.stationCodes?.size ?: 0
            if (size > 0) {
                showStationCode(viewHolder.mStationCode1, item.stationCodes?.get(0))
                if (size > 1) {
                    showStationCode(viewHolder.mStationCode2, item.stationCodes?.get(1))
                    if (size > 2) {
                        showStationCode(viewHolder.mStationCode3, item.stationCodes?.get(2))
                    }
                }
            }
            // Branch badges appear only on non-exchange rows that have at least one sub code. Both
            // sides show the first sub code, drawn with the branch background instead of the line
            // background.
            if (!item.isBranch && item.subStationCodes.isNullOrEmpty().not()) {
                showStationCode(viewHolder.mStationCodeBranchLeft, item.subStationCodes?.get(0), isMainLine = false)
                showStationCode(viewHolder.mStationCodeBranchRight, item.subStationCodes?.get(0), isMainLine = false)

            }
        }

    }

    /**
     * Hides all twelve train markers and their twelve labels. It also drops the train lists stored
     * in their tags, so each bind starts from empty slots.
     */
    private fun resetMetroView(item: ViewHolder) {
        item.mMetroBranchLeft1.visibility = View.INVISIBLE
        item.mMetroBranchLeft2.visibility = View.INVISIBLE
        item.mMetroBranchLeft3.visibility = View.INVISIBLE
        item.mMetroBranchRight1.visibility = View.INVISIBLE
        item.mMetroBranchRight2.visibility = View.INVISIBLE
        item.mMetroBranchRight3.visibility = View.INVISIBLE

        item.mMetroMainLeft1.visibility = View.INVISIBLE
        item.mMetroMainLeft2.visibility = View.INVISIBLE
        item.mMetroMainLeft3.visibility = View.INVISIBLE
        item.mMetroMainRight1.visibility = View.INVISIBLE
        item.mMetroMainRight2.visibility = View.INVISIBLE
        item.mMetroMainRight3.visibility = View.INVISIBLE

        item.mMetroBranchLeftTv1.visibility = View.INVISIBLE
        item.mMetroBranchLeftTv2.visibility = View.INVISIBLE
        item.mMetroBranchLeftTv3.visibility = View.INVISIBLE
        item.mMetroBranchRightTv1.visibility = View.INVISIBLE
        item.mMetroBranchRightTv2.visibility = View.INVISIBLE
        item.mMetroBranchRightTv3.visibility = View.INVISIBLE

        item.mMetroMainLeftTv1.visibility = View.INVISIBLE
        item.mMetroMainLeftTv2.visibility = View.INVISIBLE
        item.mMetroMainLeftTv3.visibility = View.INVISIBLE
        item.mMetroMainRightTv1.visibility = View.INVISIBLE
        item.mMetroMainRightTv2.visibility = View.INVISIBLE
        item.mMetroMainRightTv3.visibility = View.INVISIBLE

        // A null tag is what makes showMetro start a new list for a slot on this bind.
        item.mMetroBranchLeft1.tag = null
        item.mMetroBranchLeft2.tag = null
        item.mMetroBranchLeft3.tag = null
        item.mMetroBranchRight1.tag = null
        item.mMetroBranchRight2.tag = null
        item.mMetroBranchRight3.tag = null

        item.mMetroMainLeft1.tag = null
        item.mMetroMainLeft2.tag = null
        item.mMetroMainLeft3.tag = null
        item.mMetroMainRight1.tag = null
        item.mMetroMainRight2.tag = null
        item.mMetroMainRight3.tag = null

        item.mMetroBranchLeftTv1.tag = null
        item.mMetroBranchLeftTv2.tag = null
        item.mMetroBranchLeftTv3.tag = null
        item.mMetroBranchRightTv1.tag = null
        item.mMetroBranchRightTv2.tag = null
        item.mMetroBranchRightTv3.tag = null

        item.mMetroMainLeftTv1.tag = null
        item.mMetroMainLeftTv2.tag = null
        item.mMetroMainLeftTv3.tag = null
        item.mMetroMainRightTv1.tag = null
        item.mMetroMainRightTv2.tag = null
        item.mMetroMainRightTv3.tag = null


    }

    /**
     * isUp picks the direction of the animated drawable, and isUmob picks animated over static.
     * stationId receives the row position from onBindViewHolder and is passed on unchanged to
     * onItemMetroClick.
     */
    private fun showMetro(
        itemMetro: View,
        item: TrainsLosItem,
        isUp: Boolean,
        isUmob: Boolean,
        tvComaxle: TextView,
        stationId: Int
    ) {
        // Trains at the same slot are collected in the view's tag; express or themed trains go first
        var mutableList = itemMetro.tag as? ArrayList<TrainsLosItem>
        // The first train in a slot creates the list and stores it in the tag. Later trains in the
        // same slot reuse that list through the tag.
        if (mutableList == null) {
            mutableList = arrayListOf(item)
            itemMetro.tag = mutableList
        } else if (mutableList.isEmpty()) {
            mutableList.add(item)
        } else {
            // A new train goes to the front if it is express or if the current head has trainType
            // 0; otherwise it is appended. Example: with a non-express themed head (trainType 1),
            // a plain train is appended and the head stays. With a head of trainType 0, any new
            // train becomes the head.
            if (item.expressType == 1 || mutableList[0].trainType == 0) {
                mutableList.add(0, item)
            } else {
                mutableList.add(item)
            }
        }
        // Only the head of the list decides the marker's look and label. Each call redraws the
        // slot, so the last call for a slot leaves the image of whatever is at the head then.
        val itemToDraw = mutableList[0]
        itemMetro.visibility = View.VISIBLE

        // The listener reads the tag when the click happens, not at bind time. It therefore passes
        // every train added to the slot, and does nothing if the list is missing or empty.
        itemMetro.setOnClickListener {
            val trainLinkList = itemMetro.tag as? ArrayList<TrainsLosItem>
            if(trainLinkList.isNullOrEmpty().not()) {
                onItemMetroClick?.invoke(stationId, trainLinkList!!)
            }
        }
        // These two flags choose among eight animated drawables or four static ones.
        val isTrainType1 = itemToDraw.trainType == 1
        val isExpressType1 = itemToDraw.expressType == 1
        // The animated choice depends on direction, themed (trainType 1) and express (expressType
        // 1). The resulting background is cast to AnimationDrawable and started straight away.
        if (isUmob) {
            itemMetro.background = MyApplication.instance.resources.getDrawable(
                when {
                    isUp && isTrainType1 && isExpressType1 -> R.drawable.anim_metro_up_express_theme
                    isUp && isTrainType1 && !isExpressType1 -> R.drawable.anim_metro_up_theme
                    isUp && !isTrainType1 && isExpressType1 -> R.drawable.anim_metro_up_express
                    isUp && !isTrainType1 && !isExpressType1 -> R.drawable.anim_metro_up
                    !isUp && isTrainType1 && isExpressType1 -> R.drawable.anim_metro_down_express_theme
                    !isUp && isTrainType1 && !isExpressType1 -> R.drawable.anim_metro_down_theme
                    !isUp && !isTrainType1 && isExpressType1 -> R.drawable.anim_metro_down_express
                    else -> R.drawable.anim_metro_down
                }, null
            )
            (itemMetro.background as AnimationDrawable).start()
        } else {
            // The static image ignores direction and depends only on themed and express.
            itemMetro.background = MyApplication.instance.resources.getDrawable(
                when {
                    isTrainType1 && isExpressType1 -> R.drawable.svg_metro_position_detail_express_theme_in
                    isTrainType1 && !isExpressType1 -> R.drawable.svg_metro_position_detail_theme_in
                    !isTrainType1 && isExpressType1 -> R.drawable.svg_metro_position_detail_express_in
                    else -> R.drawable.svg_metro_position_detail_metro_in
                }
            )
        }
        // The label shows the head train's compAxle. When isShowNum is false, the label keeps the
        // INVISIBLE state set by resetMetroView.
        if (isShowNum) {
            tvComaxle.visibility = View.VISIBLE
            tvComaxle.text = itemToDraw.compAxle
        }
    }

    /**
     * Looks up every view of the row once, when the holder is created. A casting lookup throws at
     * that point if the layout lacks the id or holds a different view type.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The exchange shapes are custom views, shown only on rows where the item is an exchange.
         */
        val mExchangeLeft: BranchLeftView =
            itemView.findViewById<View>(R.id.view_metro_position_exchange_left) as BranchLeftView
        val mBranchLeft: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_left) as View
        val mBranchLeftBottom: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_left_bottom) as View
        val mBranchLeftStation: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_left_station) as View
        val mMainLeft: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_left) as View
        val mMainLeftBottom: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_left_bottom) as View
        val mMainLeftStation: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_left_station) as View
        val mExchangeRight: BranchRightView =
            itemView.findViewById<View>(R.id.view_metro_position_exchange_right) as BranchRightView
        val mBranchRight: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_right) as View
        val mBranchRightBottom: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_right_bottom) as View
        val mBranchRightStation: View =
            itemView.findViewById<View>(R.id.view_metro_position_branch_right_station) as View
        val mMainRight: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_right) as View
        val mMainRightBottom: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_right_bottom) as View
        val mMainRightStation: View =
            itemView.findViewById<View>(R.id.view_metro_position_main_right_station) as View
        /**
         * Main-track marker slots; their tags hold the list of trains drawn in each slot.
         */
        val mMetroMainLeft1: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_left1) as View
        val mMetroMainLeft2: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_left2) as View
        val mMetroMainLeft3: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_left3) as View
        val mMetroMainRight1: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_right1) as View
        val mMetroMainRight2: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_right2) as View
        val mMetroMainRight3: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_main_right3) as View
        /**
         * Connector pieces between rows; onBindViewHolder tints their GradientDrawable backgrounds
         * with the line color.
         */
        val mMainLeftIv: View =
            itemView.findViewById<View>(R.id.iv_metro_position_main_left) as View
        val mMainRightIv: View =
            itemView.findViewById<View>(R.id.iv_metro_position_main_right) as View
        val mBranchLeftIv: View =
            itemView.findViewById<View>(R.id.iv_metro_position_branch_left) as View
        val mMetroBranchLeft1: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_left1) as View
        val mMetroBranchLeft2: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_left2) as View
        val mMetroBranchLeft3: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_left3) as View
        val mBranchRightIv: View =
            itemView.findViewById<View>(R.id.iv_metro_position_branch_right) as View
        val mMetroBranchRight1: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_right1) as View
        val mMetroBranchRight2: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_right2) as View
        val mMetroBranchRight3: View =
            itemView.findViewById<View>(R.id.view_metro_position_metro_branch_right3) as View
        val mMainName: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_name) as TextView
        val mBranchLeftName: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_branch_left) as TextView
        val mBranchRightName: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_branch_right) as TextView
        val mMetroBranchRightTv1: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_right1) as TextView
        val mMetroBranchRightTv2: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_right2) as TextView
        val mMetroBranchRightTv3: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_right3) as TextView
        val mMetroBranchLeftTv1: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_left1) as TextView
        val mMetroBranchLeftTv2: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_left2) as TextView
        val mMetroBranchLeftTv3: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_branch_left3) as TextView
        val mMetroMainRightTv1: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_right1) as TextView
        val mMetroMainRightTv2: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_right2) as TextView
        val mMetroMainRightTv3: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_right3) as TextView
        val mMetroMainLeftTv1: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_left1) as TextView
        val mMetroMainLeftTv2: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_left2) as TextView
        val mMetroMainLeftTv3: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_metro_main_left3) as TextView

        val mDistance: TextView =
            itemView.findViewById<View>(R.id.tv_metro_position_distance) as TextView

        /**
         * Badge containers whose child text views and divider are found and filled by
         * showStationCode.
         */
        val mStationCode1: View =
            itemView.findViewById<View>(R.id.view_metro_position_code1) as View
        val mStationCode2: View =
            itemView.findViewById<View>(R.id.view_metro_position_code2) as View
        val mStationCode3: View =
            itemView.findViewById<View>(R.id.view_metro_position_code3) as View

        val mStationCodeBranchLeft: View =
            itemView.findViewById<View>(R.id.view_metro_position_code_branch_left) as View
        val mStationCodeBranchRight: View =
            itemView.findViewById<View>(R.id.view_metro_position_code_branch_right) as View
    }

    /**
     * Stores the tapped station as the selection, then reports it through onItemStationClick. The
     * row is not redrawn here, so the highlight appears only the next time the row is bound.
     */
    private fun clickItemStation(
        position: Int,
        isMain: Boolean,
        isLeft: Boolean,
        item: StationPosition
    ) {
        mSelectedPosition = position
        mSelectedMain = isMain
        mSelectedLeftSide = isLeft
        onItemStationClick?.invoke(isMain, isLeft, item)

    }


    /**
     * Makes the badge visible. Its background comes from the line number for main-line codes, and
     * is the fixed branch background otherwise. Both texts and the divider take the line's color.
     * A null stationCode passes a null line number to the extension functions and leaves the
     * station text null.
     */
    private fun showStationCode(view: View, stationCode: StationCode?, isMainLine: Boolean = true) {
        view.visibility = View.VISIBLE
        val lineNo = stationCode?.lineNo
        view.setBackgroundResource(if (isMainLine) lineNo.getLineBg() else R.drawable.bg_line01_branch_rad_44dp_stroke)
        val color = lineNo.getLineColor()
        view.findViewById<TextView>(R.id.tv_station_code_line).text = lineNo.getYG2LineNo()
        view.findViewById<TextView>(R.id.tv_station_code_line).setTextColor(color)
        view.findViewById<TextView>(R.id.tv_station_code_station).text = stationCode?.stationCode
        view.findViewById<TextView>(R.id.tv_station_code_station).setTextColor(color)
        view.findViewById<View>(R.id.view_station_code_divider).setBackgroundColor(color)
    }


}
