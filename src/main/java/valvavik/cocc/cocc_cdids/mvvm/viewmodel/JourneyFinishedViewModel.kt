/*
 * Finds the candidate routes between two stations and reports which route the user picked for a
 * trip. getRoute turns each returned route into a full station list and publishes the lists
 * through routes. It sets routes to null when the two stations are the same and when the request
 * fails. setSelectedLine sends the chosen path together with a trade number, and it shows a toast
 * only on success. Both subscriptions are added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.RouteReal
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.JourneyFinishedModel

class JourneyFinishedViewModel : BaseViewModel() {

    private val mModel = JourneyFinishedModel(loginOverTime)
    val routes = MutableLiveData<ArrayList<ArrayList<String>>>()

    fun getRoute(startStation: String, endStation: String) {
        // Identical start and end stations need no lookup, and observers receive null, the same as
        // on a failure.
        if (startStation == endStation){
            routes.value = null
            return
        }
        mModel.getTripPlan(startStation, endStation).subscribe(object : MConsumer<ResponseData<ArrayList<RouteReal>>>() {
            override fun onSuccess(data: ResponseData<ArrayList<RouteReal>>) {
                val temp = ArrayList<ArrayList<String>>()
                // Routes whose transferStations is null are skipped. If data is null, routes gets
                // an empty list, not null.
                data.data?.forEach { line ->
                    if (line.transferStations != null) {
                        // Each route runs from the start station through its transfers to the end station
                        line.transferStations.add(0, startStation)
                        // This changes the model's list in place. For example, transfers [B]
                        // between A and C become [A, B, C].
                        line.transferStations.add(line.transferStations.size, endStation)
                        temp.add(line.transferStations)
                    }
                }
                routes.value = temp
            }

            override fun onError(code: Int, message: String?) {
                routes.value = null
            }

            override fun onComplete() {

            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                routes.value = null
            }
        }).addTo(autoDisposable)
    }

    fun setSelectedLine(tradeNo: String, path: List<String>) {
        mModel.setSelectedLine(tradeNo, path).subscribe(object : MConsumer<ResponseData<Any>>() {
            override fun onSuccess(data: ResponseData<Any>) {
                setToastResId(R.string.report_journey_success)
            }

            // A failure here is only logged, and the user sees no message.
            override fun onError(code: Int, message: String?) {
                logE("关联线路错误，code = $code, msg = $message")
            }

            override fun onComplete() {

            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                logE("关联线路异常，$t")
            }
        }).addTo(autoDisposable)
    }
}
