/*
 * Drives the journey repair (补票) screen: each public method calls MyJourneyRepairModel, wraps the
 * stream with transformThreadAndFlatMapLogin(loginOverTime) and subscribes with an MConsumer for
 * server responses plus an ErrorConsumer for thrown failures. Results reach the UI only through
 * LiveData: mRepairResult for both repair calls, mRecommendedStation for the station lookup, and
 * the inherited dialog and toast setters. The two repair variants share the same success flag and
 * error handling and differ only in whether a line number is sent. Every subscription is added to
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyJourneyRepairModel

class MyJourneyRepairViewModel : BaseViewModel() {

    /**
     * The model is given the same loginOverTime that every call here passes to
     * transformThreadAndFlatMapLogin.
     */
    private val mModel = MyJourneyRepairModel(loginOverTime)

    /**
     * This class only ever sets it to true, so observers treat any emission as success; failures
     * arrive as toasts instead.
     */
    val mRepairResult = MutableLiveData<Boolean>()
    val mRecommendedStation = MutableLiveData<ArrayList<StationItem>>()

    /**
     * 补票
     */
    fun repairJourney(journeyNo: String, stationId: String) {
        // The loading dialog is shown before subscribing and is hidden in onComplete or in the
        // throwable handler.
        setDialogShow(true)
        val disposable =
            mModel.repairJourney(journeyNo, stationId).transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        mRepairResult.value = true
                    }

                    override fun onError(code: Int, msg: String?) {
                        // A null or empty server message falls back to the generic string, e.g.
                        // msg = "" shows error_journey_repair, while a non-empty msg is shown
                        // verbatim.
                        if (null == msg || (msg?.length == 0)) {
                            setToastResId(R.string.error_journey_repair)
                        } else {
                            setToastText(msg)
                        }
                        logE("repair journey error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }

                }, object : ErrorConsumer {
                    // A thrown failure has no server message, so the generic string is used and
                    // the dialog is closed here directly.
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        setToastResId(R.string.error_journey_repair)
                        logE("repair journey throwable, $t")
                    }
                })
        disposable.addTo(autoDisposable)
    }

    /**
     * Shows no loading dialog, and failures are only logged, so mRecommendedStation keeps its
     * previous value and the user sees no toast.
     */
    fun getRecommendedRepairStation(journeyNo: String) {
        val disposable =
            mModel.getRecommendedRepairStation(journeyNo).transformThreadAndFlatMapLogin(loginOverTime).subscribe(
                object : MConsumer<ResponseData<ArrayList<StationItem>>>() {
                    override fun onSuccess(data: ResponseData<ArrayList<StationItem>>) {
                        mRecommendedStation.value = data.data
                    }

                    override fun onError(code: Int, msg: String?) {
                        logE("get recommended repair station error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        logE("get recommended repair station throwable, $t")
                    }
                }
            )
        disposable.addTo(autoDisposable)
    }

    /**
     * 带线路号的补票
     */
    fun repairJourneyCq(journeyNo: String, stationId: String, lineNo: String) {
        // Same flow as repairJourney with lineNo passed to the model; it reports into the same
        // mRepairResult, so an observer cannot tell which variant succeeded.
        setDialogShow(true)
        val disposable =
            mModel.repairJourneyCq(journeyNo, stationId, lineNo).transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        mRepairResult.value = true
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (null == msg || (msg?.length == 0)) {
                            setToastResId(R.string.error_journey_repair)
                        } else {
                            setToastText(msg)
                        }
                        logE("repair journey error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }

                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        setToastResId(R.string.error_journey_repair)
                        logE("repair journey throwable, $t")
                    }
                })
        disposable.addTo(autoDisposable)
    }
}
