/*
 * Fetches the line list for other regions, shows a loading dialog, and publishes the result to
 * mLineList. Errors show the server message or a fallback string and are logged. The subscription
 * is added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LineItemCq
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.StationPickOtherCityModel

class StationPickOtherCityViewModel : BasePageViewModel() {

    /**
     * 其他地区
     */
    private val mModel = StationPickOtherCityModel(loginOverTime)

    val mLineList = MutableLiveData<ArrayList<LineItemCq>>()

    fun getStationListCq() {
        setDialogShow(true)
        // The subscription is added to autoDisposable, which ties it to that shared disposable.
        mModel.getStationListCq()
            .subscribe(object : MConsumer<ResponseData<ArrayList<LineItemCq>?>>() {
                override fun onSuccess(data: ResponseData<ArrayList<LineItemCq>?>) {
                    // Null is published as-is if the response has no data.
                    this@StationPickOtherCityViewModel.mLineList.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    setDialogShow(false)
                    // The server message is preferred, and error_station_list is used when the
                    // message is null or empty.
                    if (msg.isNullOrEmpty()) setToastResId(R.string.error_station_list) else setToastText(msg)
                    logE("get station list error, code = $code, msg = $msg")
                }

            }, object : ErrorConsumer {
                // Thrown failures always use the generic station-list error and log the throwable.
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_station_list)
                    logE("get station list throwable, $t")
                }
            }).addTo(autoDisposable)
    }
}
