/*
 * Shows a bottom sheet with details for up to two trains on a metro line: title tabs, an arrival
 * countdown, the start-to-end direction, and a five-slot strip of nearby stations. The caller
 * creates it with newInstance, then passes the sub-line, station position and train list to
 * setSelectedData before the view is built, and initView selects the first train. Selecting a tab
 * runs setMetroStationInfo. That method either requests arrival data over HTTP or reuses that
 * tab's cached map, and for express trains it shows a station list filtered to express stops.
 * Pending RxJava requests are held in two Disposable fields, which onDestroy disposes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.ExpressInfo
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.SubLine
import valvavik.cocc.cocc_cdids.data.TrainsLosItem
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.toMinute
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.image.GlideApp
import valvavik.cocc.cocc_cdids.utils.MobUtil
import com.devs.vectorchildfinder.VectorChildFinder
import io.reactivex.disposables.Disposable

class MetroPositionDetailMetroDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {


    /**
     * Line code passed to every HTTP request and to getLineColor; "07" also switches the direction
     * text to the outer or inner loop strings in showInfo.
     */
    private var lineNo: String? = null
    private var selectedSubLine: SubLine? = null
    /**
     * Index into selectedSubLine.stationList that centres the normal (non-express) station strip.
     */
    private var selectedPosition: Int = 0
    /**
     * Trains shown as tabs; only indexes 0 and 1 are ever read, and the second tab appears only
     * when there are at least two.
     */
    private var items: java.util.ArrayList<TrainsLosItem>? = null
    private var mTvArriveTime: TextView? = null

    private var mTvTitle1: TextView? = null
    private var mTvTitle2: TextView? = null
    private var mTvExpressHint: TextView? = null
    private var mTvStartToEnd: TextView? = null
    private var mTvToEnd: TextView? = null
    private var mTvToEndView: ImageView? = null
    private var mIvMetro: ImageView? = null
    private var mTvStation: TextView? = null

    private var themeMetroUrl: String? = null
    private var normalMetroUrl: String? = null

    /**
     * Arrival responses cached per tab, mMap1 for index 0 and mMap2 for index 1, so switching back
     * to a tab skips the network call.
     */
    private var mMap1: Map<String, String>? = null
    private var mMap2: Map<String, String>? = null

    override fun providerLayout(): Int {
        return R.layout.dialog_metro_position
    }

    override fun initView() {
        super.initView()
        mDialogView!!.findViewById<View>(R.id.iv_dialog_position_back).setOnClickListener(this)
        mTvTitle1 = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_title1)
        mTvTitle2 = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_title2)
        mTvExpressHint = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_express_hint)
        mTvStartToEnd = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_start_to_end)
        mTvToEnd = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_to_end)
        mTvToEndView =
            mDialogView!!.findViewById<ImageView>(R.id.view_dialog_position_to_end)
        mIvMetro = mDialogView!!.findViewById<ImageView>(R.id.iv_dialog_position_metro)
        mTvStation = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_station)
        mTvArriveTime = mDialogView!!.findViewById<TextView>(R.id.tv_dialog_position_arriving_time)
        // With a single train the first title stays unclickable and the second stays hidden, so
        // there is nothing to switch between.
        var size = items?.size ?: 0
        if (size > 1) {
            mTvTitle1?.setOnClickListener(this)
            mTvTitle2?.visibility = View.VISIBLE
            mTvTitle2?.setOnClickListener(this)
            showTitle(items?.get(1), mTvTitle2)
        }
        showTitle(items?.get(0), mTvTitle1)

        // Initial selection is always the first train, matching the tab that showTitle filled
        // last.
        setMetroStationInfo(0, mTvTitle1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_dialog_position_back -> dismiss()
            R.id.tv_dialog_position_title1 -> setMetroStationInfo(0, mTvTitle1)
            R.id.tv_dialog_position_title2 -> setMetroStationInfo(1, mTvTitle2)
            else -> {}
        }
    }

    companion object {
        /**
         * Only lineNo is set here; setSelectedData must also be called before initView runs,
         * because initView reads items and selectedSubLine.
         */
        fun newInstance(lineNo: String?): MetroPositionDetailMetroDialog = MetroPositionDetailMetroDialog()
                    .apply {
                        this.lineNo = lineNo
                    }
    }

    /**
     * Stores the selection and returns this so it can be chained after newInstance; it also sends
     * a tracking event through MobUtil on every call.
     */
    fun setSelectedData(
        selectedSubLine: SubLine?, selectedPosition: Int,
        themeMetroUrl: String? = null, normalMetroUrl: String? = null, items: ArrayList<TrainsLosItem>?
    ): MetroPositionDetailMetroDialog {
        this.selectedSubLine = selectedSubLine
        this.selectedPosition = selectedPosition
        this.items = items
        this.themeMetroUrl = themeMetroUrl
        this.normalMetroUrl = normalMetroUrl
        MobUtil.sendEvent("UMengEventHome_trainPosition_train")
        return this
    }

    /**
     * Picks the left drawable from two flags: trainType 1 marks a theme train and expressType 1
     * marks an express. Both set gives the combined icon, and a null item falls through to the
     * plain metro icon.
     */
    private fun showTitle(position: TrainsLosItem?, textView: TextView?) {
        val isTheme = position != null && position.trainType == 1
        val isExpress = position != null && position.expressType == 1
        textView?.text = position?.themeName
        textView?.setCompoundDrawablesWithIntrinsicBounds(
            when {
                isTheme && isExpress -> {
                    // 主题快车
                    R.drawable.svg_metro_position_detail_express_theme_in
                }

                isTheme -> {
                    // 主题车
                    R.drawable.svg_metro_position_detail_theme_in
                }

                isExpress -> {
                    // 快车
                    R.drawable.svg_metro_position_detail_express_in
                }

                else -> {
                    // 普通车
                    R.drawable.svg_metro_position_detail_metro_in
                }
            }, 0, 0, 0
        )
    }


    /**
     * Does nothing when no sub-line was set. Otherwise it refreshes arrival info, tab highlight,
     * express hint, line colours, train image and station strip for the train at index.
     */
    private fun setMetroStationInfo(index: Int, textView: TextView?) {
        selectedSubLine?.let {
            val data = items?.get(index)

            // The cache is chosen by tab index, and getArriveTime fills it for the same index.
            val map = if (index == 0) mMap1 else mMap2

            data?.let {
                if (map == null) {
                    // Disposing the previous request first stops a late response for the other tab
                    // from overwriting the views after the user switches.
                    disposable?.dispose()
                    disposable = getArriveTime(it, index, it.sequence)
                } else {
                    disposable?.dispose()
                    // Cached data is shown at once; the pending request is still disposed so it
                    // cannot overwrite this tab afterwards.
                    showInfo(map, data.direction, data.sequence)
                }
            }

            // Only one tab carries the highlight background, and only when both tabs exist.
            if ((items?.size ?: 0) > 1) {
                (if (index == 0) mTvTitle2 else mTvTitle1)?.background = null

                textView?.setBackgroundResource(R.drawable.tab_bg_position_dialog)

            }

            val isExpress = data != null && data.expressType == 1
            mTvExpressHint?.setVisibility(
                if (isExpress) {
                    View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the hint's space, so the layout does not
                    // shift between express and normal trains.
                    View.INVISIBLE
                }
            )

            // 设置线路号显示颜色
            val lineColor = lineNo.getLineColor()
            mTvToEnd?.setTextColor(lineColor)
            // Recolours the vector path named "color" in the orientation arrow to the line colour.
            VectorChildFinder(
                MyApplication.instance,
                R.drawable.svg_position_dialog_orientation,
                mTvToEndView
            )
                .findPathByName("color").setFillColor(lineColor)

            mIvMetro?.let { GlideApp.with(this).load(this.normalMetroUrl).fitCenter().into(it) }

            if (data != null && data.expressType == 1) {
                // The express list is fetched once and then reused. Its first build happens
                // asynchronously, and both that callback and getArriveTime's callback call
                // showExpressStationList, because centring needs the station name that showInfo
                // writes.
                if (mExpressStationList == null) {
                    getExpressMetroStationList(lineNo)
                } else
                    showExpressStationList()
            } else {
                // Cancels any express fetch still running so it cannot replace the normal strip
                // with the express one.
                mExpressDisposable?.dispose()
                showStationList(it.stationList, selectedPosition)
            }
        }

    }

    /**
     * Fills the five station slots around index. A null or empty list, or index -1, blanks all
     * five, while an index past the end returns without touching them.
     */
    private fun showStationList(stationList: java.util.ArrayList<StationItem>?, index: Int) {
        if (stationList == null || index == -1 || stationList.isNullOrEmpty()) {
            for (resId in intArrayOf(
                R.id.tv_dialog_position_station1,
                R.id.tv_dialog_position_station2,
                R.id.tv_dialog_position_station3,
                R.id.tv_dialog_position_station4,
                R.id.tv_dialog_position_station5,
            ))
                resetStationView(resId)
            return
        }
        var size = stationList.size;
        if (size <= index)
            return

        // 以当前站为中心显示前后各两站，中间一栏高亮
        var i1 = 0
        // Example: index 0 in a four-station list gives i = -2..2. Slots 1 and 2 are blanked, slot
        // 3 shows station 0 highlighted, and slots 4 and 5 show stations 1 and 2.
        for (i in index - 2..index + 2) {
            var resId = when (i1) {
                0 -> R.id.tv_dialog_position_station1
                1 -> R.id.tv_dialog_position_station2
                2 -> R.id.tv_dialog_position_station3
                3 -> R.id.tv_dialog_position_station4
                else -> R.id.tv_dialog_position_station5
            }
            // i1 is incremented before the check below, so i1 == 3 means the third (middle) slot,
            // which is the one highlighted.
            i1++

            if (i in 0 until size)
                createStationItemView(i1 == 3, resId, stationList[i])
            else
                resetStationView(resId)
        }
    }

    /**
     * Clears the name and hides the exchange icon and both line badges inside one included slot
     * layout.
     */
    private fun resetStationView(resId: Int) {
        mDialogView!!.findViewById<View>(resId).apply {
            findViewById<TextView>(R.id.tv_dialog_position_station_name).text = ""
            findViewById<View>(R.id.iv_dialog_position_exchange).visibility = View.GONE
            findViewById<View>(R.id.tv_dialog_position_line1).visibility = View.GONE
            findViewById<View>(R.id.tv_dialog_position_line2).visibility = View.GONE
        }
    }

    private fun createStationItemView(
        selected: Boolean,
        resId: Int,
        station: StationItem
    ) {
        // Reset first so transfer views left over from a previous station do not stay visible on
        // this one.
        resetStationView(resId)
        mDialogView!!.findViewById<View>(resId).apply {
            val tvStationName = this.findViewById<TextView>(R.id.tv_dialog_position_station_name)
            tvStationName.text = station.stationName
            if (selected)
                tvStationName.setTextColor(tvStationName.resources.getColor(R.color.blue))
            with(station.transferLines) {
                // Transfer lines are a comma list that starts with this station's own line.
                // Without a comma, the transfer views stay hidden.
                if (contains(",")) {
                    val ivExchange = this@apply.findViewById<ImageView>(R.id.iv_dialog_position_exchange)
                    ivExchange.visibility = View.VISIBLE
                    val transferList = this.split(",")
                    val size = transferList.size
                    val startLine = transferList[0].getLineColor()
                    val secondLine = transferList[1].getLineColor()
                    VectorChildFinder(
                        MyApplication.instance,
                        when (size) {
                            2 -> R.drawable.svg_exchange_2
                            else -> R.drawable.svg_exchange_3
                        },
                        ivExchange
                    ).apply {
                        findPathByName("start").setFillColor(startLine)
                        when (size) {
                            2 -> findPathByName("end").setFillColor(secondLine)
                            else -> {
                                findPathByName("to").setFillColor(secondLine)
                                findPathByName("end").setFillColor(transferList[2].getLineColor())
                            }
                        }
                    }
                    if (size >= 2) {
                        // toInt drops leading zeros, so "07" is shown as "7"; a non-numeric part
                        // such as a letter line code is shown unchanged.
                        var lineString = try {
                            "${transferList[1].toInt()}"
                        } catch (e: Exception) {
                            transferList[1]
                        }
                        val tvLine1 = this@apply.findViewById<TextView>(R.id.tv_dialog_position_line1)
                        tvLine1.visibility = View.VISIBLE
                        tvLine1.text = lineString

                        (tvLine1.background.mutate() as GradientDrawable).setColor(secondLine)
                    }
                    if (size >= 3) {
                        var lineString = try {
                            "${transferList[2].toInt()}"
                        } catch (e: Exception) {
                            transferList[2]
                        }
                        val tvLine2 = this@apply.findViewById<TextView>(R.id.tv_dialog_position_line2)

                        tvLine2.visibility = View.VISIBLE
                        tvLine2.text = lineString

                        (tvLine2.background.mutate() as GradientDrawable).setColor(transferList[2].getLineColor())
                    }
                }

            }

        }
    }


    /**
     * Holds the arrival-time request for the tab currently selected; setMetroStationInfo replaces
     * it on each selection.
     */
    private var disposable: Disposable? = null
    override fun onDestroy() {
        // Both subscriptions are disposed before the fragment is destroyed so their callbacks
        // cannot write to views afterwards.
        mExpressDisposable?.dispose()
        mExpressDisposable = null
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }


    /**
     * position picks which cache (mMap1 or mMap2) receives the response, and sequence picks which
     * station name showInfo displays.
     */
    private fun getArriveTime(item: TrainsLosItem, position: Int, sequence: Int): Disposable {
        return HttpRepository.instance.apiClass.getArrivingTime(
            this.lineNo.orEmpty(), item.direction, item.trainId
        )
            .transformThread()
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onSuccess(responseData: ResponseData<Map<String, String>>) {
                    // The response is cached before it is shown, so a later tab switch reads it
                    // through setMetroStationInfo's cached branch.
                    if (position == 0) mMap1 = responseData.data else mMap2 = responseData.data
                    showInfo(responseData.data, item.direction, sequence)
                    // 显示快车停靠站列表
                    if (item.expressType == 1) {
                        showExpressStationList()
                    }

                }

                // Server errors and thrown errors are only logged, so the cache stays null and the
                // next selection of this tab retries the request.
                override fun onError(code: Int, message: String?) {
                    logE("get arrive time error, code = $code, msg = $message")
                }

            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    logE("get arrive time throwable, $throwable")
                }
            })
    }

    /**
     * A null map leaves every field unchanged.
     */
    private fun showInfo(map: Map<String, String>?, direction: String?, sequence: Int) {
        if (map != null) {
            map["duration"].let {
                if (!it.isNullOrEmpty()) {
                    // A non-numeric duration becomes 0 and is shown as arrived. Example: "45"
                    // shows the arriving text, while "300" is formatted through toMinute into
                    // arriving_time.
                    val intDuration = try {
                        it.toInt()
                    } catch (e: Exception) {
                        0
                    }
                    mTvArriveTime?.text = when {
                        intDuration <= 0 -> {
                            // 到站
                            getString(R.string.metro_arrived)
                        }

                        intDuration < 60 -> {
                            // 即将到站
                            getString(R.string.metro_arriving)
                        }

                        else -> {
                            getString(R.string.arriving_time, intDuration.toMinute())
                        }

                    }
                }
            }
            // Missing station names become empty strings so the format strings never receive null.
            var startName = map["startStationName"] ?: ""
            var endName = map["endStationName"] ?: ""

            mTvStartToEnd?.text = if (lineNo == "07") {
                if (direction == "01") {
                    getString(R.string.line07_outer)
                } else {
                    getString(R.string.line07_inner)
                }
            } else {
                getString(
                    R.string.start_to_end,
                    startName,
                    endName
                )
            }
            mTvToEnd?.text = getString(R.string.to_end, endName)
            // Sequence 0 shows the station the train is at; any other value shows its next
            // station. showExpressStationList later matches this text to centre the express strip.
            mTvStation?.text = map[if (sequence == 0) "trainStationName" else "trainNextStationName"]

        }


    }

    /**
     * Holds the express station list request; onDestroy disposes it, and setMetroStationInfo does
     * too when a non-express train is selected.
     */
    private var mExpressDisposable: Disposable? = null

    /**
     * Returns early for a null or empty line code, so no request is made and mExpressStationList
     * stays null.
     */
    private fun getExpressMetroStationList(lineNo: String?) {
        if (lineNo.isNullOrEmpty())
            return
        HttpRepository.instance.apiClass.getExpressMetroStationList(lineNo)
            .transformThread()
            .subscribe(object : MConsumer<ResponseData<ExpressInfo>>() {
                override fun onSuccess(responseData: ResponseData<ExpressInfo>) {
                    val expressInfo = responseData.data
                    mTvExpressHint?.text = expressInfo?.tips
                    mExpressStationList = java.util.ArrayList()

                    // Keeps the sub-line's stations whose stationNo appears in stationNos, in the
                    // sub-line's own order, so the express strip runs in the same direction as the
                    // normal one.
                    selectedSubLine?.stationList?.forEach { st ->
                        responseData.data?.stationNos?.forEach {
                            if (st.stationNo == it)
                                mExpressStationList?.add(st)
                        }
                    }

                    showExpressStationList()
                }

                // Errors are ignored and mExpressStationList stays null, so the next express
                // selection fetches again.
                override fun onError(code: Int, message: String?) {
                }

            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                }
            }).also { mExpressDisposable = it }
    }

    /**
     * Centres the express strip on the station named in mTvStation. If that text is empty or
     * matches no express station, index stays -1 and showStationList blanks all five slots.
     */
    private fun showExpressStationList() {
        var index = -1
        mTvStation?.text?.toString().let { stationName ->
            if (!stationName.isNullOrEmpty()) {
                // lastOrNull takes the last match when a name appears more than once in the list.
                index = mExpressStationList?.withIndex()
                    ?.lastOrNull { it.value.stationName == stationName }
                    ?.index
                    ?: -1
            }
        }
        showStationList(mExpressStationList, index)


    }

    /**
     * Null until the first successful express fetch; after that it is reused for every express
     * selection in this dialog.
     */
    private var mExpressStationList: ArrayList<StationItem>? = null


}
