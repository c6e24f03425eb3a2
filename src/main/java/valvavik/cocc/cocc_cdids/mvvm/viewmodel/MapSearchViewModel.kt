/*
 * Backs a map search screen by running AMap keyword POI searches and bus route planning, fetching
 * nearby stations through MapSearchModel, and keeping a local history of chosen POIs in
 * AppDatabase. Each result is published to one of the LiveData fields, either from an AMap SDK
 * callback or from an Rx subscription that is added to autoDisposable. History is read one page at
 * a time, and each page replaces mHistoryList rather than appending to it. Call
 * getSearchRecordFirst to reset the page index before calling getSearchRecordMore.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.MyPoiItem
import valvavik.cocc.cocc_cdids.data.NearbyStation
import valvavik.cocc.cocc_cdids.db.AppDatabase
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MapSearchModel
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult

/**
 * Default page size for history queries, passed to the DAO together with the page index.
 */
const val MAP_HISTORY_PAGE_SIZE = 10

class MapSearchViewModel : BaseViewModel() {

    private val mModel = MapSearchModel(loginOverTime)

    /**
     * Current history page index. It is reset to 0 by getSearchRecordFirst and only ever increases
     * otherwise, even after a page comes back empty.
     */
    private var page = 0

    val mPoiList = MutableLiveData<ArrayList<PoiItem>>()

    val mRouteList = MutableLiveData<List<BusPath>>()

    val mHistoryList = MutableLiveData<List<MyPoiItem>>()

    private val mMetroType = "地铁" // 仅选择地铁

    val mNearbyList = MutableLiveData<ArrayList<NearbyStation>>()

    fun searchPoi(key: String, cityCode: String) {
        // The empty second argument is the query category, and cityLimit keeps results inside
        // cityCode.
        PoiSearch(MyApplication.getInstance(), PoiSearch.Query(key, "", cityCode).apply {
            cityLimit = true
        }).also { search ->
            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
                    // Set whatever resultCode is, so a null poiResult makes the list null.
                    mPoiList.value = poiResult?.pois
                }

                override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {}

            })
        }.searchPOIAsyn()
    }

    fun searchNearbyMetroStation(point: LatLonPoint) {
        mModel.getNearbyStation(point.longitude, point.latitude)
            .subscribe(
                object : MConsumer<ResponseData<ArrayList<NearbyStation>>>() {
                    override fun onSuccess(data: ResponseData<ArrayList<NearbyStation>>) {
                        // Both error callbacks do nothing, so on failure mNearbyList keeps its
                        // previous value.
                        mNearbyList.value = data.data
                    }

                    override fun onError(code: Int, message: String?) {}
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {}
                })
            .addTo(autoDisposable)
    }

    fun planRoute(startPoint: LatLonPoint, endPoint: LatLonPoint, cityCode: String) {
        // Raised for the whole search and cleared only in onBusRouteSearched, the one callback a
        // bus query uses.
        dialogShow = true
        val query = RouteSearch.BusRouteQuery(RouteSearch.FromAndTo(startPoint, endPoint), 0, cityCode, 0)
        RouteSearch(MyApplication.getInstance()).also {
            it.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
                override fun onBusRouteSearched(result: BusRouteResult?, resultCode: Int) {
                    dialogShow = false

                    val paths = result?.paths

                    val newBusPaths = ArrayList<BusPath>()

                    paths?.let { busPaths ->
                        for (path in busPaths) {
                            // Becomes true when some step's first bus line has a type containing
                            // mMetroType. Later lines of the same step are not checked.
                            var flag = false
                            if (path.steps != null) {
                                for (step in path.steps) {
                                    if (step?.busLines != null && step.busLines.isNotEmpty()) {
                                        step.busLines[0].apply {
                                            if (busLineType.contains(mMetroType)) {
                                                flag = true
                                                // This return only leaves the apply block. The break
                                                // below is what stops scanning the remaining steps.
                                                return@apply
                                            }
                                        }
                                    }
                                    if (flag) break
                                }
                            }
                            if (flag) {
                                newBusPaths.add(path)
                            }
                        }
                    }

                    // 按照耗时升序排列
                    newBusPaths.takeIf { list -> list.size > 1 }?.also { list ->
                        list.sortBy { it.duration }
                    }

                    // Metro paths win when any exist. Otherwise the raw, unsorted result paths are
                    // shown, or null if result is null. For example, metro paths with durations
                    // 1800 and 1200 give [1200, 1800], while three paths with no metro give all
                    // three in SDK order.
                    mRouteList.value = if (newBusPaths.size > 0) newBusPaths else result?.paths
                }

                override fun onRideRouteSearched(result: RideRouteResult?, resultCode: Int) {}
                override fun onDriveRouteSearched(result: DriveRouteResult?, resultCode: Int) {}
                override fun onWalkRouteSearched(result: WalkRouteResult?, resultCode: Int) {}

            })
        }.calculateBusRouteAsyn(query)
    }

    fun saveSearchRecord(item: PoiItem) {
        Observable.create<Long> { emitter ->
            try {
                val dao = AppDatabase.getInstance(MyApplication.getInstance()).mapPoiDao()
                // Stores the POI with the current time in millis, and emits the Long that
                // dao.insert returns, which is logged as num.
                emitter.onNext(dao.insert(MyPoiItem(item.poiId, item.latLonPoint.latitude, item.latLonPoint.longitude, item.title, item.typeCode, item.snippet, System.currentTimeMillis())))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .transformThread()
            .subscribe({
                logI("insert map search record success, num = $it")
            }, {
                logI("insert map search record failure, error = $it")
            })
            .addTo(autoDisposable)
    }

    private fun getSearchRecord(page: Int, pageSize: Int = MAP_HISTORY_PAGE_SIZE) {
        // The page index goes to the DAO as is, so how it maps to an offset depends on
        // getPoiItemByPage.
        AppDatabase.getInstance(MyApplication.getInstance()).mapPoiDao().getPoiItemByPage(page, pageSize)
            .transformThread()
            .subscribe({
                // Replaces the whole list, so paging forward swaps pages instead of accumulating
                // them.
                mHistoryList.value = it
            }, {
                logI("select map search record failure, error = $it")
            })
            .addTo(autoDisposable)
    }

    fun getSearchRecordFirst() {
        page = 0
        getSearchRecord(page)
    }

    fun getSearchRecordMore() {
        // There is no upper bound, so reading past the last record depends on what the DAO
        // returns.
        page++
        getSearchRecord(page)
    }

    fun clearSearchRecord() {
        Observable.create<Int> { emitter ->
            try {
                // cleanAllPoiItem returns the deleted row count, which is emitted and logged.
                emitter.onNext(AppDatabase.getInstance(MyApplication.getInstance()).mapPoiDao().cleanAllPoiItem())
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .transformThread()
            .subscribe({
                // Set to null rather than an empty list, so observers must handle null.
                mHistoryList.value = null
                logI("delete map search record success, num = $it")
            }, {
                logI("delete map search record failure, error = $it")
            })
            .addTo(autoDisposable)
    }

}
