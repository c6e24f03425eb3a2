/*
 * Runs collection requests in callback style. Each method gets the API client from HttpRepository
 * through getApiClassWithNetwork, then builds and subscribes the request inside the supplied
 * block. It adds the resulting Disposable to the caller's AutoDisposable, so the subscription
 * shares that container's lifetime. Results go to su and failures to error, while
 * networkErrorHandle is only forwarded to getApiClassWithNetwork. The list request uses
 * transformThread, and delete, add and lookup pass overTime through
 * transformThreadAndFlatMapLogin.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.extentions.AutoDisposable
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyCollectionModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    //获取数据
    fun getMyCollectionData(
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<PageData<MyCollection>>>,
        error: ErrorConsumer,
        disposable: AutoDisposable
    ) {
        // The request is created and subscribed only inside this block, so if
        // getApiClassWithNetwork does not run it, nothing is sent and neither su nor error is
        // called.
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            val disposableVal = it.getMyCollectionList().transformThread()
                .subscribe(su, error)
            // Adding the Disposable to the caller's container lets it be disposed together with
            // that container.
            disposableVal.addTo(disposable)
        }
    }

    /**
     * The success consumer expects a PageData of collections, the same shape as the list call,
     * rather than a single item.
     */
    fun deleteCollection(
        collectionId: Int,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<PageData<MyCollection>>>,
        error: ErrorConsumer,
        disposable: AutoDisposable
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            val disposableVal = it.deleteCollection(collectionId).transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
            disposableVal.addTo(disposable)
        }
    }

    fun addCollection(
        type: String,
        stationNos: String,
        stationNames: String,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<MyCollection>>,
        error: ErrorConsumer,
        disposable: AutoDisposable
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            val disposableVal =
                it.addCollection(type, stationNos, stationNames).transformThreadAndFlatMapLogin(overTime)
                    .subscribe(su, error)
            disposableVal.addTo(disposable)
        }
    }

    fun isCollected(
        stationNo: String,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<MyCollection>>,
        error: ErrorConsumer,
        disposable: AutoDisposable
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            val disposableVal =
                it.isCollected(stationNo).transformThreadAndFlatMapLogin(overTime)
                    .subscribe(su, error)
            disposableVal.addTo(disposable)
        }
    }
}
