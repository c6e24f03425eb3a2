/*
 * Keeps a start and a destination for the map search screen and turns them into transit plans.
 * Both text fields feed search(), which waits mSearchDelay before asking the view model for
 * places. The view model's history, place, plan and nearby-station lists come back through
 * LiveData into the show methods, which store each list and set mMode. One EpoxyController draws
 * whichever list mMode names, so every change of mode or data must be followed by
 * requestModelBuild(). Choosing a place fills a point and its name, and planIfReady() asks for
 * plans only once both points are set.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.route.BusPath
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyPoiItem
import valvavik.cocc.cocc_cdids.data.NearbyStation
import valvavik.cocc.cocc_cdids.epoxymodel.MapSearchModelModel_
import valvavik.cocc.cocc_cdids.epoxymodel.MapSearchNearbyModel_
import valvavik.cocc.cocc_cdids.epoxymodel.MapSearchPoiModel_
import valvavik.cocc.cocc_cdids.epoxymodel.MapSearchRouteModel_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MAP_HISTORY_PAGE_SIZE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MapSearchViewModel
import valvavik.cocc.cocc_cdids.utils.LocationUtil

/**
 * Place search and transit plans on the real map. The start is the current location unless another
 * place is typed; typing in either field lists matching places, and with no text the destination
 * history is listed. Once both ends are known, the plans (metro first) and the stations near the
 * destination are listed; a plan opens MapRouteActivity, a station becomes the destination.
 *
 * The optional string extra "sport" names a destination (from the metro map's "go here").
 */
class MapSearchActivity : BaseActivity<MapSearchViewModel>() {

    /**
     * Which list the single controller draws: search() with empty text and chooseStart() switch to
     * HISTORY, showPois() to POI, and showRoutes() to ROUTE.
     */
    private enum class Mode { HISTORY, POI, ROUTE }

    /** Type code of metro stations in the place search. */
    private val mMetroTypeCode = "150500"
    /**
     * Used by getCity() whenever LocationUtil has no city code yet.
     */
    private val mDefaultCity = "成都"
    /**
     * Milliseconds to wait after the last keystroke; a keystroke inside this window cancels the
     * earlier pending search.
     */
    private val mSearchDelay = 400L

    private lateinit var mEtStart: EditText
    private lateinit var mEtEnd: EditText

    private var mMode = Mode.HISTORY
    /**
     * Null means no place is chosen for that end; editing the field resets it, and the location
     * observer fills the start only while it is null.
     */
    private var mStartPoint: LatLonPoint? = null
    private var mStartName: String = ""
    private var mEndPoint: LatLonPoint? = null
    private var mEndName: String = ""
    /** True while the start field is the one being searched for. */
    private var mSearchingStart = false
    /** Set while the screen itself writes into a field, so that no search follows. */
    private var mIgnoreText = false
    /** Destination named by the caller; the first search result with this name is taken. */
    private var mAutoPickName: String? = null
    /** True while a further page of history is being loaded, so the page is appended. */
    private var mLoadingMore = false

    /**
     * Pages of destination history; showHistory() clears it for a first page and appends to it for
     * a further page.
     */
    private val mHistory = ArrayList<MyPoiItem>()
    /**
     * True when the last page came back full, so the footer offers to load more.
     */
    private var mHasMoreHistory = false
    private var mPois: List<PoiItem> = emptyList()
    private var mRoutes: List<BusPath> = emptyList()
    private var mNearby: List<NearbyStation> = emptyList()

    /**
     * Bound to the main looper so the delayed search runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mPendingSearch: Runnable? = null

    /**
     * buildModels() reads mMode when the build runs, so mMode has to be set before
     * requestModelBuild() is called.
     */
    private val mController = object : EpoxyController() {
        override fun buildModels() {
            when (mMode) {
                Mode.HISTORY -> buildHistory(this)
                Mode.POI -> buildPois(this)
                Mode.ROUTE -> buildRoutes(this)
            }
        }
    }

    override fun providerViewModel(): Class<MapSearchViewModel> = MapSearchViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_map_search

    override fun getBundleData() {
        // An empty extra counts as no destination.
        mAutoPickName = intent.getStringExtra("sport")?.takeIf { it.isNotEmpty() }
    }

    override fun initWidget() {
        mEtStart = findViewById(R.id.et_map_search_start)
        mEtEnd = findViewById(R.id.et_map_search_end)
        findViewById<View>(R.id.iv_map_search_back).setOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.rv_map_search).apply {
            layoutManager = LinearLayoutManager(this@MapSearchActivity, RecyclerView.VERTICAL, false)
            adapter = mController.adapter
        }

        mEtStart.addTextChangedListener(createWatcher(true))
        mEtEnd.addTextChangedListener(createWatcher(false))

        // A latitude above zero is taken as a known fix; without one, location is started and the
        // observer in subscribeUi() sets the start later.
        if (LocationUtil.latitude > 0) {
            setMyLocationAsStart()
        } else {
            LocationUtil.startLocation()
        }

        val autoPick = mAutoPickName
        if (autoPick != null) {
            // setText() suppresses the watcher, so the search is started here directly, aimed at
            // the destination field so that showPois() can auto-pick the result.
            setText(mEtEnd, autoPick)
            mSearchingStart = false
            search(autoPick)
        } else {
            mEtEnd.requestFocus()
        }
        // The first history page is always requested, but showHistory() redraws only while the
        // screen is in HISTORY mode.
        mViewModel?.getSearchRecordFirst()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { vm ->
            vm.mHistoryList.observe(this, Observer { showHistory(it) })
            vm.mPoiList.observe(this, Observer { showPois(it) })
            vm.mRouteList.observe(this, Observer { showRoutes(it) })
            // Nearby stations are stored in any mode, but they are redrawn only with the plans.
            vm.mNearbyList.observe(this, Observer {
                mNearby = it ?: emptyList()
                if (mMode == Mode.ROUTE) mController.requestModelBuild()
            })
        }
        // The first fix after opening becomes the start, unless one was chosen meanwhile.
        LocationUtil.mLocationInfo.observe(this, Observer {
            if (mStartPoint == null && LocationUtil.latitude > 0) {
                setMyLocationAsStart()
                planIfReady()
            }
        })
    }

    override fun onDestroy() {
        // Drops a search still waiting, so it cannot reach the view model after the screen is
        // gone.
        mPendingSearch?.let { mHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun setMyLocationAsStart() {
        mStartPoint = LatLonPoint(LocationUtil.latitude, LocationUtil.longitude)
        mStartName = getString(R.string.map_search_my_location)
        setText(mEtStart, mStartName)
    }

    private fun getCity(): String = LocationUtil.cityCode.ifEmpty { mDefaultCity }

    /**
     * The watcher runs synchronously inside setText(), so raising mIgnoreText around the call
     * keeps it from starting a search; the caret is then moved to the end of the text.
     */
    private fun setText(editText: EditText, text: String) {
        mIgnoreText = true
        editText.setText(text)
        editText.setSelection(text.length)
        mIgnoreText = false
    }

    private fun createWatcher(isStart: Boolean) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (mIgnoreText) return
            // The typed text no longer names the chosen place.
            if (isStart) mStartPoint = null else mEndPoint = null
            mSearchingStart = isStart
            search(s?.toString()?.trim() ?: "")
        }
    }

    /**
     * Searches places for the typed text after a short pause; an empty text shows the history.
     */
    private fun search(key: String) {
        // Debounce: if "天府" is typed and then "天府广场" within 400 ms, the first runnable is removed
        // and only "天府广场" is searched.
        mPendingSearch?.let { mHandler.removeCallbacks(it) }
        if (key.isEmpty()) {
            mPendingSearch = null
            mMode = Mode.HISTORY
            mController.requestModelBuild()
            return
        }
        val task = Runnable { mViewModel?.searchPoi(key, getCity()) }
        mPendingSearch = task
        mHandler.postDelayed(task, mSearchDelay)
    }

    private fun showHistory(list: List<MyPoiItem>?) {
        // A further page is appended; any other answer replaces the list. The flag is reset so
        // that the next answer counts as a first page again.
        if (!mLoadingMore) mHistory.clear()
        mLoadingMore = false
        list?.let { mHistory.addAll(it) }
        // A page of exactly MAP_HISTORY_PAGE_SIZE items still offers more, even if the next
        // request then returns nothing; a null answer offers none.
        mHasMoreHistory = list != null && list.size >= MAP_HISTORY_PAGE_SIZE
        if (mMode == Mode.HISTORY) mController.requestModelBuild()
    }

    private fun showPois(list: List<PoiItem>?) {
        mPois = list ?: emptyList()
        val autoPick = mAutoPickName
        if (autoPick != null) {
            // The caller's name is tried only once. The first exact title match wins, else the
            // first title starting with it; with no match the list is shown normally.
            mAutoPickName = null
            val found = mPois.firstOrNull { it.title == autoPick }
                ?: mPois.firstOrNull { it.title.startsWith(autoPick) }
            if (found != null) {
                chooseEnd(found)
                return
            }
        }
        // A late answer for text that has since been cleared is not shown.
        val current = if (mSearchingStart) mEtStart.text else mEtEnd.text
        if (current.isNullOrBlank()) return
        mMode = Mode.POI
        mController.requestModelBuild()
    }

    private fun showRoutes(list: List<BusPath>?) {
        mRoutes = list ?: emptyList()
        // With no plans the screen still switches to ROUTE, so only the nearby stations are
        // listed.
        if (mRoutes.isEmpty()) showMToast(R.string.map_search_no_route)
        mMode = Mode.ROUTE
        mController.requestModelBuild()
    }

    private fun onPoiClick(item: PoiItem) {
        if (mSearchingStart) chooseStart(item) else chooseEnd(item)
    }

    private fun chooseStart(item: PoiItem) {
        mStartPoint = item.latLonPoint
        mStartName = item.title
        setText(mEtStart, item.title)
        // With no destination yet, focus moves to the destination field and its history is shown
        // instead of planning.
        if (mEndPoint == null) {
            mSearchingStart = false
            mEtEnd.requestFocus()
            mMode = Mode.HISTORY
            mController.requestModelBuild()
        } else {
            planIfReady()
        }
    }

    private fun chooseEnd(item: PoiItem) {
        // The destination is saved to history, and its nearby metro stations are requested, before
        // any plan is made.
        mViewModel?.saveSearchRecord(item)
        mEndPoint = item.latLonPoint
        mEndName = item.title
        setText(mEtEnd, item.title)
        mViewModel?.searchNearbyMetroStation(item.latLonPoint)
        if (mStartPoint == null) {
            // No start and no fix: the user is told, and the start field takes over the search.
            if (LocationUtil.latitude <= 0) showMToast(R.string.map_search_no_location)
            mSearchingStart = true
            mEtStart.requestFocus()
            return
        }
        planIfReady()
    }

    private fun planIfReady() {
        val start = mStartPoint ?: return
        val end = mEndPoint ?: return
        mViewModel?.planRoute(start, end, getCity())
    }

    private fun openRoute(position: Int) {
        val intent = Intent(this, MapRouteActivity::class.java).apply {
            // MapRouteActivity gets every plan and the index of the tapped one, together with both
            // ends and their names.
            putParcelableArrayListExtra("list", ArrayList(mRoutes))
            putExtra("position", position)
            putExtra("start", mStartPoint)
            putExtra("end", mEndPoint)
            putExtra("startName", mStartName)
            putExtra("endName", mEndName)
        }
        startActivity(intent)
    }

    /**
     * Turns a history entry into a PoiItem so that chooseEnd() handles it like a search result.
     */
    private fun historyToPoi(item: MyPoiItem): PoiItem =
        PoiItem(item.poiId, LatLonPoint(item.latitude, item.longitude), item.title, item.snippet).apply {
            typeCode = item.typeCode
        }

    /**
     * The station name serves as both id and title, its lines joined by ";" become the snippet,
     * and the metro type code is set.
     */
    private fun stationToPoi(station: NearbyStation): PoiItem =
        PoiItem(
            station.stationName, LatLonPoint(station.latitude, station.longitude),
            station.stationName, station.lineNo?.joinToString(";") ?: ""
        ).apply { typeCode = mMetroTypeCode }

    private fun buildHistory(controller: EpoxyController) {
        mHistory.forEachIndexed { index, item ->
            val poi = historyToPoi(item)
            MapSearchPoiModel_()
                .id("history", index.toLong())
                .mPoiItem(poi)
                .listener(View.OnClickListener {
                    mSearchingStart = false
                    chooseEnd(poi)
                })
                .addTo(controller)
        }
        // The footer is added even when the history is empty; it receives the count and whether
        // more pages exist.
        MapSearchModelModel_()
            .id("history_footer")
            .size(mHistory.size)
            .more(mHasMoreHistory)
            .listener(View.OnClickListener {
                when (it.id) {
                    R.id.tv_map_search_load -> {
                        // Marks the coming answer as a further page, so showHistory() appends it
                        // instead of replacing.
                        mLoadingMore = true
                        mViewModel?.getSearchRecordMore()
                    }
                    R.id.tv_map_search_clear -> mViewModel?.clearSearchRecord()
                }
            })
            .addTo(controller)
    }

    private fun buildPois(controller: EpoxyController) {
        mPois.forEachIndexed { index, item ->
            MapSearchPoiModel_()
                .id("poi", index.toLong())
                .mPoiItem(item)
                .listener(View.OnClickListener { onPoiClick(item) })
                .addTo(controller)
        }
    }

    private fun buildRoutes(controller: EpoxyController) {
        mRoutes.forEachIndexed { index, path ->
            MapSearchRouteModel_()
                .id("route", index.toLong())
                .mBusPath(path)
                .index(index)
                .listener(View.OnClickListener { openRoute(index) })
                .addTo(controller)
        }
        // Nearby stations are listed after the plans; tapping one makes it the new destination and
        // plans again.
        mNearby.forEachIndexed { index, station ->
            MapSearchNearbyModel_()
                .id("nearby", index.toLong())
                .mStation(station)
                .mListener(View.OnClickListener {
                    mSearchingStart = false
                    chooseEnd(stationToPoi(station))
                })
                .addTo(controller)
        }
    }
}
