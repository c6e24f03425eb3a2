/*
 * Loads the user's collection list into mCollections and shows a loading dialog only when no list
 * is held yet. The model call takes four arguments: a network-failure callback, a result consumer,
 * a throwable handler and autoDisposable. Each failure path shows a toast, either through toastMsg
 * with the server message or through toastResId with a string resource.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyCollectionViewModel : BaseCollectionViewModel() {

    val mCollections = MutableLiveData<ArrayList<MyCollection>>()

    fun getMyCollectionData() {

        // A refresh with data already shown skips the dialog so the current list stays visible.
        if (mCollections.value == null) {
            setDialogShow(true)
        }

        // The first lambda is the network-failure callback: it hides the dialog and asks the user
        // to retry.
        mCollectionModel.getMyCollectionData({
            setDialogShow(false)
            toastResId.value = R.string.network_error_retry
        }, object : MConsumer<ResponseData<PageData<MyCollection>>>() {
            override fun onSuccess(data: ResponseData<PageData<MyCollection>>) {
                mCollections.value = data.data?.list
            }

            override fun onComplete() {
                // The dialog is hidden here on completion rather than in onSuccess.
                setDialogShow(false)
            }

            override fun onError(errorCode: Int, message: String?) {
                // Only non-null server messages are shown; an empty string is still posted.
                if (message != null) {
                    toastMsg.value = message
                }
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                t.message.logI("获取收藏数据---")
                // A throwable hides the dialog, logs the message and shows a generic server error.
                toastResId.value = R.string.error_server
            }
        }, autoDisposable)

    }

}
