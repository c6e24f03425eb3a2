/*
 * Supplies the home screen's index data, a paged info feed and the function list. The first two
 * are callback style: getApiClassWithNetwork runs the request, subscribes it and routes results to
 * su and error. getHomeFunctions instead returns an unsubscribed Observable. All three use
 * transformThread, so no overTime value is passed to any of these requests.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.HomeFunction
import valvavik.cocc.cocc_cdids.data.HomeIndex
import valvavik.cocc.cocc_cdids.data.HomeInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class HomeModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * Despite the method name, the request issued is getHomeIndexData and the payload is a
     * HomeIndex.
     */
    fun getHomeTopBanners(
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<HomeIndex>>,
        error: ErrorConsumer
    ) {
        HttpRepository
            .getInstance()
            .getApiClassWithNetwork(networkErrorHandle) { api ->
                api
                    .getHomeIndexData()
                    .transformThread()
                    .subscribe(su, error)
            }

    }

    /**
     * page and pageSize are forwarded unchanged, with no range check here, and the result arrives
     * wrapped in PageData.
     */
    fun getHomeInfo(
        page: Int,
        pageSize: Int,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<PageData<HomeInfo>>>,
        error: ErrorConsumer
    ) {
        HttpRepository
            .getInstance()
            .getApiClassWithNetwork(networkErrorHandle) { api ->
                api
                    .getHomeInfo(page, pageSize)
                    .transformThread()
                    .subscribe(su, error)
            }

    }

    /**
     * Unlike the two methods above, this one takes no network-error handler and leaves subscribing
     * to the caller.
     */
    fun getHomeFunctions(): Observable<ResponseData<ArrayList<HomeFunction>>> {
        return HttpRepository
            .getInstance()
            .apiClass
            .getHomeFunctions()
            .transformThread()

    }
}
