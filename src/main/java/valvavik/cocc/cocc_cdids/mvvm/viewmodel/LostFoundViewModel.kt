/*
 * Runs paged lost-and-found searches and publishes each page of results through mSearchResult,
 * together with a flag that says whether the screen should replace its list or append to it.
 * searchByKeyWord goes back to page 1 and asks for replacement. loadMoreData moves curPage ahead
 * before the request is sent. If a request fails, the page number goes back one step. The loading
 * dialog is shown only for new searches, not for load-more requests.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LostAndFoundData
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.LostAndFoundDataModel

class LostFoundViewModel : BasePageViewModel() {

    /**
     * Built with loginOverTime from the base class, so the model can react when a login has
     * expired.
     */
    private val mModel = LostAndFoundDataModel(loginOverTime)

    /**
     * The first value is shouldCleanData: true means the observer should replace its list, false
     * means it should append this page.
     */
    val mSearchResult = MutableLiveData<Pair<Boolean, ArrayList<LostAndFoundData>>>()

    /**
     * 关键词 keyWord 可以为空
     * 时间范围[timeRange] 大于0时才传
     * 车站名[stationName] 可以为空
     */
    fun loadData(
        keyWord: String? = null,
        timeRange: Int = 0,
        stationName: String? = null,
        isLoadMore: Boolean = false,
        shouldCleanData: Boolean = false
    ) {
        val map = mutableMapOf<String, String>()
        // Keeps the page number this request was sent for. A failure steps back only if curPage
        // still matches, so a newer page change is not undone.
        val requestedPage = curPage
        map["page"] = "$curPage"
        map["pageSize"] = "$pageSize"
        // Each optional filter is added to the query only when it has a value; empty strings and a
        // timeRange of zero or less are left out.
        if (!keyWord.isNullOrEmpty()) {
            map["keyWord"] = keyWord
        }
        if (timeRange > 0) {
            map["timeRange"] = "$timeRange"
        }
        if (!stationName.isNullOrEmpty()) {
            map["stationName"] = stationName
        }
        // Load-more requests keep the dialog hidden so paging does not block the screen.
        if (!isLoadMore) dialogShow = true
        mModel.getLostAndFoundData(map, {
            toastResId.value = R.string.network_error
            // Example: loadMoreData raises curPage from 2 to 3; if this request fails, curPage
            // goes back to 2, so the next scroll asks for page 3 again.
            if (isLoadMore && curPage == requestedPage) curPage = requestedPage - 1
            dialogShow = false
        }, object : MConsumer<ResponseData<PageData<LostAndFoundData>>>() {
            override fun onSuccess(data: ResponseData<PageData<LostAndFoundData>>) {
                val list = data.data!!.list!!
                mSearchResult.value = Pair(shouldCleanData, list)
            }

            override fun onError(code: Int, msg: String?) {
                if (isLoadMore && curPage == requestedPage) curPage = requestedPage - 1
                msg?.let {
                    setToastText(msg)
                }
            }

            override fun onComplete() {
                // Only new searches opened the dialog, so only they close it here.
                if (!isLoadMore) dialogShow = false
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                if (isLoadMore && curPage == requestedPage) curPage = requestedPage - 1
                if (!isLoadMore) dialogShow = false
            }
        })
    }

    fun loadMoreData(keyWord: String? = null, timeRange: Int, stationName: String?) {
        // Moves to the next page before loadData reads curPage, so the request asks for that next
        // page.
        curPage++
        loadData(keyWord, timeRange, stationName, true, false)
    }

    fun searchByKeyWord(keyWord: String?, timeRange: Int, stationName: String?) {
        // A new search always starts from the first page, and shouldCleanData is true so the old
        // results are thrown away.
        curPage = 1
        loadData(keyWord, timeRange, stationName, false, true)
    }
}
