/*
 * Supplies the station list and an inspector flag to the metro position detail screen through
 * LiveData. getStationList copies StationPickModel.stationPick at once. getInspectorInfo asks the
 * model for a map, publishes its "isInspector" entry, and falls back to false on error results or
 * throwables; the subscription is added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.StationPick
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MetroPositionDetailModel
import valvavik.cocc.cocc_cdids.mvvm.model.StationPickModel

class MetroPositionDetailViewModel : BaseViewModel() {

    private val mModel = MetroPositionDetailModel(loginOverTime)

    val mStationList = MutableLiveData<StationPick>()
    val mInspector = MutableLiveData<Boolean>()

    fun getStationList() {
        mStationList.value = StationPickModel.stationPick
    }

    fun getInspectorInfo() {
        val disposable = mModel.getInspectorInfo().subscribe(object : MConsumer<ResponseData<MutableMap<String, Boolean>>>() {
            override fun onSuccess(data: ResponseData<MutableMap<String, Boolean>>) {
                // With no data or no "isInspector" key the value is null, not false, so observers
                // must handle null apart from false.
                mInspector.value = data.data?.get("isInspector")
            }

            override fun onError(errorCode: Int, message: String?) {
                // Error results and throwables both give false.
                mInspector.value = false
            }

            override fun onComplete() {}
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                mInspector.value = false
            }
        })

        disposable.addTo(autoDisposable)
    }
}
