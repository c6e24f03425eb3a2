/*
 * Lets a view model check, add and remove a station collection through MyCollectionModel, and
 * publishes the resulting MyCollection in collectionStatus for observers. Each call passes the
 * model its handlers in the same order. First comes a lambda that posts network_error_retry, then
 * an MConsumer for server replies with a code and message, then an ErrorConsumer for thrown
 * errors, and last autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyCollectionModel

open class BaseCollectionViewModel : BaseViewModel() {

    /**
     * Built once per view model and given BaseViewModel's loginOverTime.
     */
    protected val mCollectionModel = MyCollectionModel(loginOverTime)
    /**
     * All three calls set this value. isCollected publishes the reply's data as it is, so
     * observers may receive null.
     */
    val collectionStatus = MutableLiveData<MyCollection>()


    /**
     * 是否被收藏
     * @param stationNo  站点no  String
     */
    fun isCollected(stationNo: String) {
        mCollectionModel.isCollected(
                stationNo,
                { toastResId.value = R.string.network_error_retry },
                object : MConsumer<ResponseData<MyCollection>>() {
                    override fun onSuccess(success: ResponseData<MyCollection>) {
                        collectionStatus.value = success.data
                    }

                    override fun onError(code: Int, error: String?) {
                        // A server error with a message goes through setToast together with its
                        // code. A null message shows nothing.
                        error?.let { setToast(code, it) }
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        toastResId.value = R.string.error_server
                    }
                },
                autoDisposable
        )
    }

    /**
     * 取消收藏
     */
    fun deleteCollection(integer: Int?) {
        // Zero or null is treated as no collection id and returns quietly.
        if (integer == null || integer == 0) return
        // This line is only reached with a non-zero id, so the non-null assertion cannot fail
        // here.
        mCollectionModel.deleteCollection(integer!!,
                { toastResId.value = R.string.network_error_retry },
                object : MConsumer<ResponseData<PageData<MyCollection>>>() {
                    override fun onSuccess(success: ResponseData<PageData<MyCollection>>) {
                        // On success a blank MyCollection is published whose last argument is
                        // false, the opposite of the collection = true set in addCollection.
                        // Observers therefore switch to the not-collected state, and the paged
                        // reply body is never read.
                        collectionStatus.value = MyCollection(0,"","","",false)
                        setToastResId(R.string.cancel_collection_su)
                    }

                    override fun onError(code: Int, error: String?) {
                        // Unlike isCollected, the server message is shown directly in toastMsg,
                        // without the code.
                        error?.let { toastMsg.value = error }
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setToastResId(R.string.error_cancel_collection)
                    }
                },
                autoDisposable
        )
    }

    /**
     * 添加收藏
     */
    fun addCollection(type: String, stationNo: String?, title: String?) {
        // A null or empty station number or title returns without a request or a toast.
        if (stationNo.isNullOrEmpty() || title.isNullOrEmpty()) {
            return
        }
        mCollectionModel.addCollection(
                type,
                stationNo,
                title,
                { toastResId.value = R.string.network_error_retry },
                object : MConsumer<ResponseData<MyCollection>>() {
                    override fun onSuccess(success: ResponseData<MyCollection>) {
                        // The returned item is flagged as collected before it is published. With
                        // null data, observers receive null and the success toast still shows.
                        success.data?.collection = true
                        collectionStatus.value = success.data
                        setToastResId(R.string.add_collection_su)
                    }

                    override fun onError(code: Int, error: String?) {
                        error?.let { toastMsg.value = error }
                    }
                }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setToastResId(R.string.error_add_collection)
            }
        }, autoDisposable)
    }
}
