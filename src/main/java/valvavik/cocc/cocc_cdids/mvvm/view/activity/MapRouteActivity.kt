/*
 * Shows one public-transit route plan, picked from a list of AMap bus paths, as a route drawn on a
 * map view and as a vertical step-by-step detail panel, with a ViewPager and dot indicators for
 * switching between paths. getBundleData reads the intent extras first, and initWidget then sets
 * up the map, pager and indicators for the starting index. Each later page selection calls
 * showBusPath and showBusPathDetail again for the new index. Detail panels are built once per path
 * index and cached in mRouteArray, so going back to a path re-attaches the same LinearLayout. The
 * lifecycle callbacks forward pause, resume and destroy to the map view.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MapRouteViewPager
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getNumber
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.amap.AMapUtil
import valvavik.cocc.cocc_cdids.utils.amap.BusRouteOverlay

import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RouteBusLineItem
import com.devs.vectorchildfinder.VectorChildFinder

import kotlinx.android.synthetic.main.activity_map_route.*

class MapRouteActivity : BaseActivity<BaseViewModel>() {
    // Filled from the "list" extra; when it is null, initWidget sets up no pager, indicators or
    // detail panel.
    private var paths: ArrayList<BusPath>? = null
    private var mStartPoint: LatLonPoint? = null
    private var mEndPoint: LatLonPoint? = null
    private var mStartName: String? = null
    private var mEndName: String? = null
    // Starting path index from the intent, defaulting to 0; createIndicator also reads it to
    // decide which dot starts blue.
    private var position: Int = 0
    // Index of the dot that is currently blue, so onPageSelected knows which one to turn gray
    // again.
    var mIndicatorPosition = 0
    // Stays empty when there is only one path, because addIndicators returns early in that case.
    var mIndicators = ArrayList<ImageView>()
    // Detail panels keyed by path index, filled by showBusPathDetail the first time each index is
    // shown.
    private val mRouteArray = SparseArray<LinearLayout>()

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_map_route
    }

    // finish() is called when either endpoint extra is missing, but the method does not return
    // early, so the remaining fields are still assigned.
    override fun getBundleData() {
        paths = intent.getParcelableArrayListExtra("list")
        position = intent.getIntExtra("position", 0)
        mStartPoint = intent.getParcelableExtra("start")
        mEndPoint = intent.getParcelableExtra("end")
        mStartName = intent.getStringExtra("startName")
        mEndName = intent.getStringExtra("endName")
        if (mStartPoint == null || mEndPoint == null) {
            finish()
        }
    }

    override fun initWidget() {
        // The map view needs onCreate before its map is used; passing a new empty Bundle means no
        // saved map state is restored.
        map_route.onCreate(Bundle())
        val aMap = map_route.map
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        iv_route_back.setOnClickListener { onBackPressed() }

        paths?.let {
            // An out-of-range starting index leaves the map without a route and sets up no pager,
            // indicators or detail panel.
            if (position >= it.size) {
                return
            }
            mIndicatorPosition = position
            initViewPager(it)
            addIndicators(it.size)
            val busPath = it[position]
            showBusPath(busPath)
            showBusPathDetail(busPath, position)
        }
    }

    // Clears everything on the map before building a new overlay, so only the selected path is
    // drawn.
    internal fun showBusPath(busPath: BusPath) {
        map_route.map.clear()
        val aMap = map_route.map
        val mRouteOverlay =
            BusRouteOverlay(aMap, busPath, mStartPoint, mEndPoint)
        mRouteOverlay.removeFromMap()
        mRouteOverlay.addToMap()
        // Moves the camera so the whole drawn route fits on screen.
        mRouteOverlay.zoomToSpan()
    }

    // Builds or reuses the detail panel for one path. The panel has a header for the start, one
    // ride block per bus line, transfer blocks between rides, and a footer for the destination.
    internal fun showBusPathDetail(busPath: BusPath, pathIndex: Int) {
        val steps = busPath.steps
        // The old panel must be detached first: a cached panel still has sl_route_detail as its
        // parent, and adding it again without removing it would fail.
        if (sl_route_detail.childCount != 0) {
            sl_route_detail.removeAllViews()
        }

        val cacheView = mRouteArray[pathIndex]
        cacheView?.let {
            sl_route_detail.addView(it)
            return
        }
        val detailContainer = LinearLayout(this)
        detailContainer.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        detailContainer.orientation = LinearLayout.VERTICAL
        val busStepCount = steps?.size ?: 0
        // Only the last-step branch sets this, and only when that step has index above 0; it
        // decides whether the generic footer after the loop is added.
        var endWithWalk = false
        // The first step builds the header, the last step (when it is not also the first) builds
        // the final walk footer or one more transfer and ride, and middle steps add a transfer and
        // ride only when they carry a bus line.
        steps?.forEachIndexed { index, step ->
            if (index == 0) {
                // A first step with a walk uses the header layout that shows walking distance and
                // time before the first station.
                val hasWalk = step.walk != null
                val header: View
                if (!hasWalk) {
                    // 无步行的起始
                    header = layoutInflater.inflate(R.layout.item_map_route_header_without_walk, null)

                } else {
                    header = layoutInflater.inflate(R.layout.item_map_route_header_with_walk, null)
                    val startWalk = header.findViewById<TextView>(R.id.tv_route_start_walk)
                    startWalk.text = getString(R.string.walk,step.walk.distance.toInt(),AMapUtil.getFriendlyTime(step.walk.duration))
                }
                val startName = header.findViewById<TextView>(R.id.tv_route_start_title)
                startName.text = mStartName
                detailContainer.addView(header)
                if (step.busLines.size > 0) {
                    val busLine = step.busLines[0]
                    if (hasWalk) {
                        // With a walk header, the second title names the boarding station together
                        // with its entrance or exit.
                        val secondTitle = header.findViewById<TextView>(R.id.tv_route_second_title)
                        secondTitle.text = getStationEntranceInfo(
                            busLine.departureBusStation?.busStationName,
                            step,
                            busLine.busLineType
                        )
                    }
                    val lineType = busLine.busLineType // 可能是地铁线也可能是公交线
                    // Only subway lines recolour the header; the tinted image is the second-title
                    // image when there is a walk and the start-title image otherwise.
                    if (lineType.contains("地铁")) {
                        val lineColor =
                            busLine.busLineName.getNumber().getLineColor()
                        // Finds the path named "bg" inside the vector drawable shown by the
                        // ImageView and sets its fill to the line colour.
                        VectorChildFinder(
                            this,
                            R.drawable.svg_map_route_header17,
                            if (hasWalk) header.findViewById<ImageView>(R.id.view_route_second_title)
                            else header.findViewById<ImageView>(R.id.view_route_start_title)
                        )
                            .findPathByName("bg").setFillColor(lineColor)
                    }
                    val detail = getLineDetail(busLine)
                    detailContainer.addView(detail)
                }
            } else if (index == busStepCount - 1) {
                // A last step with no bus line is treated as the closing walk, so the footer
                // describes where the previous step's ride ends.
                endWithWalk = step.busLines.size == 0
                if (endWithWalk) {
                    // The previous step is the last ride; its first bus line supplies the arrival
                    // station and the colour.
                    val indexWalk = index - 1
                    val busLine = steps[indexWalk].busLines
                    val lineSize = busLine?.size ?: 0
                    val footer: View
                    if (step.walk != null) {
                        footer = layoutInflater.inflate(R.layout.item_map_route_footer_with_walk, null)
                        footer.findViewById<TextView>(R.id.tv_route_end_walk).text =
                            getString(
                                R.string.walk,step.walk.distance.toInt(),AMapUtil.getFriendlyTime(step.walk.duration)
                            )
                        // When the previous step has no line, an empty name is passed, and
                        // getStationEntranceInfo then returns an empty string.
                        val endEntrance = if (lineSize == 0) "" else steps[indexWalk].busLines[0]?.arrivalBusStation?.busStationName
                        footer.findViewById<TextView>(R.id.tv_route_end_second_title)
                            .text = getStationEntranceInfo(endEntrance, steps[indexWalk], if (lineSize == 0) null else steps[indexWalk].busLines[0]?.busLineType)
                    } else {
                        footer = layoutInflater.inflate(R.layout.item_map_route_footer_without_walk, null)
                    }
                    val endTitle = footer.findViewById<TextView>(R.id.tv_route_end_title)
                    endTitle.text = mEndName
                    if (lineSize > 0) {
                        val item = steps[indexWalk].busLines[0]
                        val lineType =
                            item.busLineType // 可能是地铁线也可能是公交线
                        if (lineType.contains("地铁")) {
                            val lineColor =
                                item.busLineName.getNumber().getLineColor()
                            VectorChildFinder(
                                this, R.drawable.svg_map_route_footer,
                                footer.findViewById<ImageView>(R.id.view_route_end_second_title)
                            )
                                .findPathByName("bg").setFillColor(lineColor)
                        }
                    }
                    detailContainer.addView(footer)
                } else {
                    // The last step has a ride of its own, so it gets a transfer block and a ride
                    // block here; the plain footer is added after the loop.
                    val indexWalk = index - 1
                    val exchangeView =
                        getExchangeView(step, steps[indexWalk])
                    detailContainer.addView(exchangeView)
                    val detail =
                        getLineDetail(step.busLines[0])
                    detailContainer.addView(detail)
                }
            } else {
                // A middle step without a bus line adds nothing here. When the next step passes it
                // to getExchangeView as the previous step, that method returns a blank View.
                if (step.busLines.size > 0) {
                    val indexWalk = index - 1
                    val exchangeView =
                        getExchangeView(step, steps[indexWalk])
                    detailContainer.addView(exchangeView)
                    val detail =
                        getLineDetail(step.busLines[0])
                    detailContainer.addView(detail)
                }

            }
        }
        // When the route does not end with a walk, for example with a single step or a last step
        // that has a bus line, a plain footer is added here. Its colour comes from the first bus
        // line of the last step, when that step has one.
        if (!endWithWalk) {
            val footer =
                layoutInflater.inflate(R.layout.item_map_route_footer_without_walk, null)
            val endTitle = footer.findViewById<TextView>(R.id.tv_route_end_title)
            endTitle.text = mEndName
            if (busStepCount > 0 && !steps!![busStepCount - 1].busLines.isNullOrEmpty()) {
                val busLine = steps!![busStepCount - 1].busLines[0]
                val lineType = busLine.busLineType // 可能是地铁线也可能是公交线
                if (lineType.contains("地铁")) {
                    val lineColor =
                        steps[busStepCount - 1].busLines[0].busLineName.getNumber().getLineColor()
                    VectorChildFinder(
                        this, R.drawable.svg_map_route_footer,
                        footer.findViewById<ImageView>(R.id.view_route_end_second_title)
                    )
                        .findPathByName("bg").setFillColor(lineColor)
                }
            }
            detailContainer.addView(footer)
        }
        // Cached only after a full build, so the next visit to this index takes the early return
        // above.
        mRouteArray.put(pathIndex, detailContainer)
        sl_route_detail.addView(detailContainer)
    }

    // Builds the transfer block between the previous step's first line and this step's first line.
    // isSimpleModel ends false only when there is a walk and the two station names differ.
    private fun getExchangeView(step: BusStep, previousWalk: BusStep): View {
        var isSimpleModel = true //是否是同站换乘
        // If either side has no bus line, nothing is inflated and the blank View at the end is
        // returned.
        if (previousWalk.busLines.isNullOrEmpty() || step.busLines.isNullOrEmpty()) {
        } else {
            var startView: View
            // When there is a walk, the previous line's arrival station is compared with this
            // line's departure station. Equal names use the compact layout with a walk
            // description; different names use the layout that shows both stations with the walk
            // between them.
            if (step.walk != null) {
                val s1 = previousWalk.busLines[0].arrivalBusStation?.busStationName
                val s2 = step.busLines[0].departureBusStation?.busStationName
                isSimpleModel = s1 == s2
                if (isSimpleModel) {
                    // 换乘站相同
                    startView =
                        layoutInflater.inflate(R.layout.item_map_route_exchange_without_walk, null)
                    startView.findViewById<TextView>(R.id.tv_route_exchange_start).text =
                        getStationEntranceInfo(s1, previousWalk, previousWalk.busLines[0].busLineType)
                    val tvDesc = startView.findViewById<TextView>(R.id.tv_route_exchange_desc)
                    tvDesc.visibility = View.VISIBLE
                    tvDesc.text = getString(R.string.route_exchange_walk,step.walk.distance.toInt(),AMapUtil.getFriendlyTime(step.walk.duration))
                } else {
                    startView = layoutInflater.inflate(R.layout.item_map_route_exchange_with_walk, null)
                    startView.findViewById<TextView>(R.id.tv_route_exchange_start).text =
                        getStationEntranceInfo(s1, previousWalk, previousWalk.busLines[0].busLineType)
                    startView.findViewById<TextView>(R.id.tv_route_exchange_walk).text = getString(R.string.walk,step.walk.distance.toInt(),AMapUtil.getFriendlyTime(step.walk.duration))
                    startView.findViewById<TextView>(R.id.tv_route_exchange_end).text =
                        getStationEntranceInfo(s2, step, step.busLines[0].busLineType)
                }
            } else {
                // With no walk, the compact layout shows only the current line's departure
                // station, and isSimpleModel stays true.
                startView = layoutInflater.inflate(R.layout.item_map_route_exchange_without_walk, null)
                val s1 =
                    if (step.busLines.size > 0) step.busLines[0].departureBusStation?.busStationName
                    else ""
                startView.findViewById<TextView>(R.id.tv_route_exchange_start).text =
                    getStationEntranceInfo(s1, step, step.busLines[0].busLineType)
            }
            // The upper bar takes the previous line's colour and the lower bar takes the current
            // line's colour.
            val up = startView.findViewById<View>(R.id.view_route_exchange_up)
            changeExchangeColor(
                previousWalk.busLines[0], true,
                up, isSimpleModel
            )
            val down = startView.findViewById<View>(R.id.view_route_exchange_down)
            changeExchangeColor(
                step.busLines[0], false, down,
                isSimpleModel
            )
            return startView
        }
        return View(this)
    }

    // Colours one bar of a transfer block. Subway lines take their colour from the number
    // extracted from the line name; other lines use the colour for an empty string, the same
    // default as getLineDetail.
    private fun changeExchangeColor(
        busLine: RouteBusLineItem, isPrevious: Boolean,
        exchangeView: View, isSimpleModel: Boolean
    ) {
        val lineType = busLine.busLineType // 可能是地铁线也可能是公交线
        val str = if (lineType.contains("地铁")) busLine.busLineName else ""
        val lineColor: Int =
            str.getNumber().getLineColor()
        // In the compact layout the bar has a GradientDrawable background. mutate() gives this
        // view its own drawable state, so other views using the same resource keep their colour.
        if (isSimpleModel) {
            (exchangeView.background.mutate() as GradientDrawable).setColor(lineColor)
        } else {
            // In the walk layout the bar must be an ImageView; the previous line tints the footer
            // vector and the current line tints the header vector.
            VectorChildFinder(
                this,
                if (isPrevious) R.drawable.svg_map_route_footer else R.drawable.svg_map_route_header33,
                exchangeView as ImageView
            )
                .findPathByName("bg").setFillColor(lineColor)
        }
    }

    // Builds one ride block: a line label, the direction and next stop, the stop count with travel
    // time, and a station list that can be expanded.
    private fun getLineDetail(busLine: RouteBusLineItem): View {
        val detail = layoutInflater.inflate(R.layout.item_map_route_detail, null)
        // This colour stays in place for non-subway lines.
        var lineColor: Int = "".getLineColor()
        val tvMetro = detail.findViewById<TextView>(R.id.tv_route_metro)
        val lineType = busLine.busLineType // 可能是地铁线也可能是公交线
        // Subway lines show the subway_name string with the extracted number; other lines show
        // AMapUtil's simplified bus line name.
        if (lineType.contains("地铁")) {
            val number = busLine.busLineName.getNumber()
            lineColor = number.getLineColor()
            tvMetro.text = getString(R.string.subway_name ,number)
        } else {
            tvMetro.text = AMapUtil.getSimpleBusLineName(busLine.busLineName)
        }
        (tvMetro.background.mutate() as GradientDrawable).setColor(lineColor)
        (detail.findViewById<View>(R.id.view_route_detail_color)
            .background.mutate() as GradientDrawable).setColor(lineColor)
        // The next stop is the first passed station when passStationNum is above 0, otherwise the
        // arrival station.
        detail.findViewById<TextView>(R.id.tv_route_to).text = getString(R.string.bus_line_to,getLineDestination(busLine.busLineName),busLine.passStationNum.let { if (it > 0) busLine.passStations[0].busStationName else busLine.arrivalBusStation.busStationName })

        val stationList = detail.findViewById<TextView>(R.id.tv_route_station_list)
        // Tapping the count toggles the list; isShown is false whenever the list or any ancestor
        // is hidden.
        detail.findViewById<TextView>(R.id.tv_route_stations).setOnClickListener { stationList.visibility =
            if (stationList.isShown) View.GONE else View.VISIBLE }
        // Shows passStationNum + 1, so a ride that passes 3 stations shows 4, counting the arrival
        // stop.
        detail.findViewById<TextView>(R.id.tv_route_stations).text = getString(R.string.route_pass_num,busLine.passStationNum + 1,AMapUtil.getFriendlyTime(busLine.duration.toLong()))
        stationList.setOnClickListener { stationList.visibility = View.GONE }
        stationList.text = getStationList(
            busLine.passStations,
            busLine.departureBusStation.busStationName, busLine.arrivalBusStation.busStationName
        )
        return detail
    }

    // For start "A", pass stations [B, C] and end "D", returns "A 上车\r\nB\r\nC\r\nD 下车". A null or
    // empty list gives just the start and end lines.
    private fun getStationList(
        passStations: List<BusStationItem>?,
        start: String, end: String
    ): String {
        val sb = StringBuilder()
        sb.append(start).append(" 上车")
        if (!passStations.isNullOrEmpty()) {
            for (passStation in passStations) {
                sb.append("\r\n").append(passStation.busStationName)
            }
        }
        sb.append("\r\n").append(end).append(" 下车")
        return sb.toString()
    }

    /**
     * 取线路开往：“开往xxx”
     *
     * @param name 例：8号线(浦江校区--龙阳路)
     * @return 龙阳路
     */
    private fun getLineDestination(name: String?): String {
        // Names without "--" give an empty destination, which leaves that part of the bus_line_to
        // text blank.
        if (name.isNullOrEmpty() || !name.contains("--")) return ""
        val split = name.split("--")
        // Takes the text between the first and second "--" and drops its last character; "X(A--B)"
        // gives "B)", which becomes "B".
        return split[1].substring(0, split[1].length - 1)
    }

    // Combines the station name, the station kind and a bracketed gateway; a step's entrance is
    // preferred, and its exit is used only when there is no entrance.
    private fun getStationEntranceInfo(
        stationName: String?,
        step: BusStep, busLineType: String?
    ): String {
        // An empty or null station name gives an empty string, even when a gateway exists.
        if (stationName.isNullOrEmpty()) {
            return ""
        }
        val gateway = if (step.entrance == null) step.exit else step.entrance
        val gatewayStr = if (gateway != null) "(" + gateway.name + ")" else ""
        // When there is no gateway or kind, the extra spaces remain, for example "A 公交站 " when
        // there is no gateway.
        return "$stationName ${getStationType(busLineType)} $gatewayStr"
    }

    // "公交" is checked before "地铁", so a type containing both counts as a bus stop.
    private fun getStationType(name: String?): String {
        if (name == null) return ""
        return when {
            name.contains("公交") -> "公交站"
            name.contains("地铁") -> "地铁站"
            else -> ""
        }
    }

    private fun initViewPager(paths: ArrayList<BusPath>) {
        vp_route.adapter = MapRouteViewPager(paths, this)
        // Keeps every page alive, so the pager never recreates pages while the user swipes.
        vp_route.offscreenPageLimit = paths.size
        // This is set before the listener is attached, so the starting page does not reach
        // onPageSelected; initWidget draws that path itself.
        vp_route.currentItem = position
        vp_route.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                val busPath = paths[position]
                showBusPath(busPath)
                showBusPathDetail(busPath,position)
                // The old dot turns gray before the new one turns blue, and then the index is
                // stored for the next change.
                mIndicators[mIndicatorPosition].background =
                    ContextCompat.getDrawable(this@MapRouteActivity, R.drawable.bg_indicator_gray)
                mIndicators[position].background = ContextCompat.getDrawable(this@MapRouteActivity, R.drawable.bg_indicator_blue)
                mIndicatorPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // No dots are added for zero or one path.
    private fun addIndicators(pathsSize: Int) {
        if (pathsSize <= 1) return
        // Dots are 4 dp squares spaced 4 dp apart, and the first dot has no left margin.
        val size = 4.dpToPx()
        for (i in 0 until pathsSize) {
            val indicator = createIndicator(i)
            mIndicators.add(indicator)
            val lp = LinearLayout.LayoutParams(size, size)
            if (i != 0) {
                lp.leftMargin = size
            }
            ll_route_container.addView(indicator, lp)
        }
    }

    // The parameter shadows the field, so this.position is the starting index and the parameter is
    // the dot's own index.
    private fun createIndicator(position: Int): ImageView {
        val imageView = ImageView(this)
        imageView.background =
                ContextCompat.getDrawable(imageView.context, if (position != this.position) R.drawable.bg_indicator_gray else R.drawable.bg_indicator_blue)
        return imageView
    }

    // The map view does not follow the activity lifecycle by itself, so pause and resume are
    // forwarded to it.
    override fun onPause() {
        super.onPause()
        map_route.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_route.onResume()
    }

    override fun onDestroy() {
        // The map view is destroyed before the activity's own teardown in super.onDestroy().
        map_route.onDestroy()
        super.onDestroy()
    }
}
