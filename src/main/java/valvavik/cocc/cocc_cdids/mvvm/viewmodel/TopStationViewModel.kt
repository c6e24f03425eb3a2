/*
 * Reads and updates the user's list of top stations through TopStationModel. getTopStationList
 * posts the returned stations to mList, and updateTopStationList sends a JSON string and reports
 * the result as true or false in mUpdateResult. Both show the loading dialog before the request
 * and hide it in onComplete or on a throwable, and they share autoDisposable with the other view
 * models' pattern.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.Station
import valvavik.cocc.cocc_cdids.data.TopStation
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.TopStationModel
import okhttp3.MediaType
import okhttp3.RequestBody

class TopStationViewModel : BaseViewModel() {

    private val mModel = TopStationModel(loginOverTime)

    val mList = MutableLiveData<ArrayList<Station>>()
    val mUpdateResult = MutableLiveData<Boolean>()

    fun getTopStationList() {
        setDialogShow(true)

        val disposable =
            mModel.getTopStationList()
                .subscribe(object : MConsumer<ResponseData<TopStation>>() {
                    override fun onSuccess(data: ResponseData<TopStation>) {
                        // Null data posts null, which clears what observers of mList were showing.
                        mList.value = data.data?.stations
                    }

                    override fun onError(code: Int, msg: String?) {
                        // The server's code goes along with its message to setToast, and an error
                        // without a message shows no toast.
                        if (msg != null) {
                            setToast(code, msg)
                        }
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        // A throwable only hides the dialog: no toast is shown and mList keeps its
                        // last value.
                        setDialogShow(false)
                    }
                })
        addTo(disposable, autoDisposable)

    }

    // application/json; charset=utf-8
    fun updateTopStationList(list: String) {
        // The string must already be JSON: OkHttp sends it unchanged, encoded as UTF-8 because of
        // the charset in the media type.
        setDialogShow(true)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), list)

        val disposable =
            mModel.updateTopStationList(body)
                .subscribe(object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        // Any successful response counts as true; the body's contents are not
                        // checked.
                        mUpdateResult.value = true
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (msg != null) {
                            setToast(code, msg)
                        }
                        // Both failure paths post false, so an observer of mUpdateResult gets a
                        // value on every outcome, success or not.
                        mUpdateResult.value = false
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        mUpdateResult.value = false
                    }
                })
        addTo(disposable, autoDisposable)
    }

}
