/*
 * Polls a train position for one line, loads station distances once, and attaches those distances
 * to a list of station positions, publishing each result through LiveData for observers.
 * startTaskForPosition starts a timer that calls getMetroPosition every ten seconds, and
 * stopTaskForPosition cancels it. The isLoading flag stops a new poll from starting while one is
 * still running. getStationDistance requests data only while mStationDistances is still null.
 * matchStationInfo builds a station-number lookup, fills each position's distance, runs through
 * transformThread and posts the list to mPositions; every subscription joins autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.MetroPosition
import valvavik.cocc.cocc_cdids.data.StationDistance
import valvavik.cocc.cocc_cdids.data.StationPosition
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MetroPositionDetailFmModel
import java.util.Timer
import java.util.TimerTask

class MetroPositionDetailFmViewModel : BaseViewModel() {

    private val mModel = MetroPositionDetailFmModel(loginOverTime)
    /**
     * Set true before a request and cleared in onComplete or the throwable handler; while it is
     * true, timer ticks return without sending a request.
     */
    private var isLoading = false
    private var mTimer: Timer? = null
    /**
     * Ten seconds in milliseconds, 10 * 1000 = 10000, used as the timer period.
     */
    private val periodForTask: Long = 10 * 1000

    val mMetroPosition = MutableLiveData<MetroPosition>()
    val mStationDistances = MutableLiveData<ArrayList<StationDistance>>()
    val mPositions = MutableLiveData<ArrayList<StationPosition>>()

    private fun getMetroPosition(lineNo: String?) {
        if (isLoading) {
            return
        }

        // A null or empty line number returns before isLoading is set, so each later tick checks
        // again.
        if (lineNo == null || lineNo.isEmpty()) {
            return
        }

        isLoading = true
        val disposable = mModel.getMetroPosition(lineNo).subscribe(object : MConsumer<ResponseData<MetroPosition>>() {
            override fun onSuccess(data: ResponseData<MetroPosition>) {
                mMetroPosition.value = data.data
            }

            override fun onComplete() {
                isLoading = false
            }

            override fun onError(errorCode: Int, message: String?) {
                if (message != null && !message.isEmpty()) {
                    setToastText(message)
                }
                // Clearing the value on an error result tells observers there is no current
                // position.
                mMetroPosition.value = null
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                logE("get metro position throwable, $t")
                isLoading = false
                mMetroPosition.value = null
            }
        })

        disposable.addTo(autoDisposable)
    }

    /**
     * Only one timer exists at a time: while mTimer is set, later calls are ignored even with a
     * different lineNo, so the captured lineNo stays until stopTaskForPosition runs and this is
     * called again.
     */
    fun startTaskForPosition(lineNo: String?) {
        if (mTimer == null) {
            val timer = Timer()
            // The first poll runs after 50 ms, then every periodForTask.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    getMetroPosition(lineNo)
                }
            }, 50, periodForTask)
            mTimer = timer
        }
    }

    fun stopTaskForPosition() {
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // the next start creates a new Timer.
            mTimer?.cancel()
            mTimer = null
        }
    }

    fun getStationDistance(lineNo: String?) {
        if (lineNo == null || lineNo.isEmpty()) {
            return
        }

        // Distances are fetched once per ViewModel: any non-null value, even an empty list, skips
        // the request, while the error paths reset it to null so a later call retries.
        if (this.mStationDistances.value != null) {
            return
        }

        setDialogShow(true)
        val disposable = mModel.getStationDistance(lineNo).subscribe(object : MConsumer<ResponseData<ArrayList<StationDistance?>>>() {
            override fun onSuccess(data: ResponseData<ArrayList<StationDistance?>>) {
                setDialogShow(false)
                // Null entries are dropped; if the response carries no data the value becomes
                // null.
                mStationDistances.value = data.data?.filterNotNullTo(ArrayList())
            }

            override fun onError(errorCode: Int, message: String?) {
                setDialogShow(false)
                mStationDistances.value = null
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                logE("get station distance throwable, $t")
                setDialogShow(false)
                mStationDistances.value = null
            }
        })

        disposable.addTo(autoDisposable)
    }

    /**
     * Each position gets the distance of the entry keyed by its station number, or -1 when none
     * matches; null or empty positions end in an error, which sets mPositions to null.
     */
    fun matchStationInfo(stationPositions: ArrayList<StationPosition>?, stationDistances: ArrayList<StationDistance>?) {
        val observable = Observable.create<ArrayList<StationPosition>> {
            if (stationPositions == null || stationPositions.isEmpty()) {
                it.onError(Exception())
                return@create
            }

            // distances listed in the other direction are keyed by their end station
            var opposite = false

            if (stationDistances != null && !stationDistances.isEmpty()) {
                // Example: the first position is "A". If the first distance starts at "A", entries
                // are keyed by startStation; otherwise they are keyed by endStation. With null or
                // empty distances this stays false, the map stays empty and every position gets
                // -1.
                opposite = stationPositions[0].curStationNo != stationDistances[0].startStation
            }

            val map = HashMap<String, Int>()

            stationDistances?.forEach { s ->
                val no = if (opposite) {
                    s.endStation
                } else {
                    s.startStation
                }

                // The first entry for a station wins; later duplicates are ignored.
                if (!map.containsKey(no)) {
                    map[no] = s.distance
                }
            }

            // The list passed in is changed in place and that same list is emitted.
            stationPositions.forEach { p ->
                p.distance = map[p.curStationNo] ?: -1
            }

            it.onNext(stationPositions)
            it.onComplete()
        }

        // Success posts the filled list. Any error, such as the empty-positions case, is logged
        // and posts null.
        val disposable = observable.transformThread()
            .subscribe({
                mPositions.value = it
            }, {
                logE("站点为空，或已确认站间距")
                mPositions.value = null
            })

        disposable.addTo(autoDisposable)
    }
}
