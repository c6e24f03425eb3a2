/*
 * Fetches metro line versions and station lists, and builds an in-memory station search index from
 * line data. getSearchResultList only reads mSearchMap, so it finds nothing until
 * setSearchStationMap has filled it.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.data.LineItem
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.StationPick
import valvavik.cocc.cocc_cdids.data.SubLine
import valvavik.cocc.cocc_cdids.extentions.AutoDisposable
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.isYG2
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.utils.LanguageUtil

import java.util.ArrayList
import java.util.Locale

/**
 * @Description: 地铁线路和站点信息仓库
 *
 */
class StationPickModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * Maps a search key, either a station name or a lower-cased English name, to the first
     * StationItem stored under it, and entries are only ever added.
     */
    private val mSearchMap: HashMap<String, StationItem> by lazy { hashMapOf<String, StationItem>() }

    /**
     * Shared by every StationPickModel instance.
     */
    companion object {
        var stationPick: StationPick? = null
    }

    fun getMetroLineVersion(): Observable<ResponseData<Map<String, String?>>> {
        return HttpRepository.instance.apiClass.getMetroLineVersion()
            .transformThread()
    }

    fun getStationList(s: String?): Observable<ResponseData<StationPick>> {
        return HttpRepository.instance.apiClass.getStationList(s.orEmpty())
            .transformThread()
    }

    fun setSearchStationMap(list: List<LineItem>?, disposable: AutoDisposable, hasReturn: Boolean) {
        if (list.isNullOrEmpty()) return
        // Lines whose lineNo passes isYG2 are dropped, and then each remaining sub-line's stations
        // are emitted one by one.
        val stationItemStream = Observable.fromIterable(list)
            .filter(Predicate<LineItem> { !it.lineNo.isYG2() })
            .flatMap(Function<LineItem, Observable<SubLine>> { Observable.fromIterable(it.subLine) })
            .flatMap(Function<SubLine, Observable<StationItem>> { Observable.fromIterable(it.stationList) })
        // The subscription is added to disposable, and errors are only logged, leaving any entries
        // already stored in place.
        stationItemStream.transformThread().subscribe({
            val key: String
            val locale = Locale.getDefault()
            // English keys apply only when LanguageUtil.isChinese() is false and hasReturn is
            // false, so "Central Park" is stored as "central park".
            key = if (LanguageUtil.isChinese().not() && hasReturn.not()) {
                it.stationNameEn.toLowerCase(locale)
            } else {
                it.stationName
            }
            //假如缓存中没有改站点
            if (mSearchMap.containsKey(key).not()) {
                mSearchMap[key] = it
            }
        },{
            "set search station map throwable, $it".logE()
        }).addTo(disposable)
    }

    fun getSearchResultList(key: String): Observable<ArrayList<StationItem>> {
        val result = Observable.create(ObservableOnSubscribe<ArrayList<StationItem>> {
            val list: ArrayList<StationItem> = arrayListOf()
            val locale = Locale.getDefault()
            val word = key.toLowerCase(locale)
            //筛选列表，将查询到的结果放入list中
            for (searchKey in mSearchMap.keys) {
                // Matching is by substring on the lower-cased query, so "ce" finds "central park"
                // and "peace square", and an empty key matches every entry.
                if (searchKey.contains(word)) {
                    list.add(mSearchMap[searchKey] ?: continue)
                }
            }
            // Results are ordered by stationNo, and the list is emitted once before the stream
            // completes.
            if (list.size > 1) {
                list.sortBy { it.stationNo }
            }
            it.onNext(list)
            it.onComplete()
        })
        return result.transformThread()
    }
}
