/*
 * Adds a station to the signed-in user's collection from the map screen, showing a progress dialog
 * while the request runs and a toast for its outcome.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyCollectionModel

class MapLocalViewModel : BaseViewModel() {

    private val mCollectionModel by lazy { MyCollectionModel(loginOverTime) }

    /**
     * 添加站点收藏
     */
    fun addCollectionLine(stationNum: String, stationName: String) {
        // Guests are stopped here with a toast, before any dialog is shown or request made.
        if (!UserManager.getInstance().isLogIn) {
            setToast(-1, R.string.not_logged_in)
            return
        }
        setDialogShowWithMsg(true, R.string.add_collection)
        // The model takes the callbacks and autoDisposable directly rather than returning a
        // stream; the literal "3" is passed through unchanged.
        mCollectionModel.addCollection("3", stationNum, stationName, {
            setToast(-1, R.string.network_error_retry)
        }, object : MConsumer<ResponseData<MyCollection>>() {
            override fun onSuccess(data: ResponseData<MyCollection>) {
                setToastResId(R.string.add_collection_su)
            }

            override fun onError(code: Int, msg: String?) {
                // The server's code is passed on with its message, or with the fallback string
                // when the message is null or empty.
                setToast(code, if (msg.isNullOrEmpty()) R.string.error_add_collection else msg!!)
            }

            override fun onComplete() {
                setDialogShow(false)
            }

        }, object : ErrorConsumer {
            // Hides the progress dialog itself, as onComplete does on the other path.
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToast(-1, R.string.error_add_collection)
            }

        }, autoDisposable)
    }
}
