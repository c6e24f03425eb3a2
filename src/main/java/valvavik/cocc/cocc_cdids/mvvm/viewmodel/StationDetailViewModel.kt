/*
 * Loads one station's details and its arrival list through StationDetailModel and posts them to
 * LiveData the view observes. getStationDetail shows a loading dialog and toasts on each failure
 * path, falling back to error_station_detail when the server gives no text. getStationArriveInfo
 * runs quietly, toasting only a non-empty server message and only logging thrown errors. Both
 * subscriptions are registered with autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ArriveInfo
import valvavik.cocc.cocc_cdids.data.StationArrive
import valvavik.cocc.cocc_cdids.data.StationDetail
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.StationDetailModel

class StationDetailViewModel : BaseCollectionViewModel() {

    private val mModel = StationDetailModel(loginOverTime)

    val mStationDetail = MutableLiveData<StationDetail>()

    val mStationArrive = MutableLiveData<ArrayList<ArriveInfo>>()

    fun getStationDetail(stationNo: String){
        setDialogShow(true)
        val disposable = mModel.getStationDetail(stationNo).subscribe(object : MConsumer<ResponseData<StationDetail>>() {
            override fun onSuccess(data: ResponseData<StationDetail>) {
                val stationDetail = data.data
                // A successful response with no body is treated as a failure: the LiveData is not
                // updated, so observers keep whatever station they last received.
                if (stationDetail == null){
                    setToastResId(R.string.error_station_detail)
                    "get station detail is null".logE()
                }else{
                    mStationDetail.value = stationDetail
                }

            }

            override fun onError(code: Int, msg: String?) {
                // A null or empty server message falls back to the string resource, so msg = ""
                // shows error_station_detail.
                if (msg.isNullOrEmpty()){
                    setToastResId(R.string.error_station_detail)
                }else{
                    setToastText(msg)
                }
                "get station detail error, code = $code, msg = $msg".logE()
            }

            override fun onComplete() {
                setDialogShow(false)
            }
        },object : ErrorConsumer {
            override fun error(t: Throwable) {
                // The dialog is hidden here as well as in onComplete, so a thrown error also
                // closes it.
                setDialogShow(false)
                setToastResId(R.string.error_station_detail)
                "get station detail throwable, $t".logE()
                t.printStackTrace()
            }
        })
        addTo(disposable,autoDisposable)
    }

    fun getStationArriveInfo(stationNo: String?){
        val disposable = mModel.getStationArriveInfo(stationNo).subscribe(object : MConsumer<ResponseData<StationArrive>>(){
            override fun onSuccess(data: ResponseData<StationArrive>) {
                // Posts null when either data or its list is missing, so observers must accept a
                // null list.
                mStationArrive.value = data.data?.list
            }

            override fun onError(code: Int, msg: String?) {
                if (!msg.isNullOrEmpty()){
                    setToastText(msg)
                }
                "get station arrive info error, code = $code, msg = $msg".logE()
            }

            override fun onComplete() {
            }
        },object : ErrorConsumer{
            override fun error(t: Throwable) {
                "get station arrive info throwable, $t".logE()
            }
        })
        addTo(disposable,autoDisposable)
    }


}
