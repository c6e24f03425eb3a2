/*
 * Loads a user's journeys, debt status and repair warning from MyJourneyCdModel and publishes each
 * result through its own LiveData for the screen to observe. Completed journeys are paged: callers
 * start with getCompletedJourneyListFirst and then call getCompletedJourneyListMore, and the two
 * share the mCurPage counter. Every subscription is added to autoDisposable. Failures of the
 * journey requests raise mLoadFailure, while debt and repair failures are only logged or dropped.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.JourneyCompletedRep
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyJourneyCdModel

class MyJourneyCdViewModel : BaseViewModel() {

    private val mModel = MyJourneyCdModel(loginOverTime)

    val mJourneyUncompleted = MutableLiveData<ArrayList<JourneyUncompleted>>()
    val mJourneyCompleted = MutableLiveData<JourneyCompletedRep>()
    /**
     * 1-based page last asked for. It is raised before a 'more' request and lowered again if that
     * request fails, so the next 'more' call asks for the same page again.
     */
    private var mCurPage = 1
    private val mPageSize = 10

    val mLoadFailure = MutableLiveData<Boolean>()
    val mDebtSign = MutableLiveData<String>()
    val mRepairWarning = MutableLiveData<Boolean>()

    /**
     * 获取进行中行程
     */
    fun getUncompletedJourneyList() {
        mModel.getUncompletedJourneyList()
            .subscribe(object : MConsumer<ResponseData<ArrayList<JourneyUncompleted>>>() {
                override fun onSuccess(data: ResponseData<ArrayList<JourneyUncompleted>>) {
                    mJourneyUncompleted.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    mLoadFailure.value = true
                    "get uncompleted journey list error, code = $code, msg = $msg"
                        .run { logE(this) }
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    mLoadFailure.value = true
                    "get uncompleted journey list throwable, $t".run { logE(this) }
                }
            }).addTo(autoDisposable)
    }

    /**
     * 获取已完成行程
     */
    private fun getCompletedJourneyList(page: Int, size: Int) {
        mModel.getCompletedJourneyList(page, size)
            .subscribe(object : MConsumer<ResponseData<JourneyCompletedRep>>() {
                override fun onSuccess(data: ResponseData<JourneyCompletedRep>) {
                    mJourneyCompleted.value = data.data
                }

                override fun onError(code: Int, msg: String?) {
                    "get completed journey list error, code = $code, msg = $msg"
                        .run { logE(this) }
                    mLoadFailure.value = true
                    // Rolls the page back so the failed page can be retried. For example, a failed
                    // request for page 3 leaves mCurPage at 2, and the next call asks for 3 again.
                    // Page 1 is not lowered, so the counter stays at or above 1.
                    if (mCurPage != 1) {
                        --mCurPage
                    }
                }
            }, object : ErrorConsumer {
                // Thrown failures get the same rollback as onError.
                override fun error(t: Throwable) {
                    "get completed journey list throwable, $t".run { logE(this) }
                    mLoadFailure.value = true
                    if (mCurPage != 1) {
                        --mCurPage
                    }
                }
            }).addTo(autoDisposable)
    }

    /**
     * 查询欠款状态
     */
    fun queryDebtStatus() {
        mModel.queryDebtStatus()
            .subscribe(object : MConsumer<ResponseData<Map<String, Any?>>>() {
                override fun onSuccess(data: ResponseData<Map<String, Any?>>) {
                    // Publishes the 'debtUrl' entry as text. A missing body or key posts null.
                    mDebtSign.value = data.data?.get("debtUrl")?.toString()
                }

                // Failures are only logged: mDebtSign keeps its previous value and mLoadFailure is
                // not touched.
                override fun onError(code: Int, msg: String?) {
                    "query debt status, code = $code, msg = $msg".run { logE(this) }
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    "query debt status throwable, $t".run { logE(this) }
                }
            }).addTo(autoDisposable)
    }

    /**
     * Resets paging to page 1 before requesting, so it reloads from the start. size defaults to
     * 10.
     */
    fun getCompletedJourneyListFirst(size: Int = mPageSize) {
        mCurPage = 1
        getCompletedJourneyList(mCurPage, size)
    }

    /**
     * Increments the page before the request, so it asks for the next page, e.g. from 1 to 2.
     */
    fun getCompletedJourneyListMore(size: Int = mPageSize) {
        mCurPage++
        getCompletedJourneyList(mCurPage, size)
    }

    fun getRepairWarning() {
        mModel.getRepairWarning().transformThread()
            .subscribe(object : MConsumer<ResponseData<Map<String, Boolean?>>>() {
                override fun onSuccess(data: ResponseData<Map<String, Boolean?>>) {
                    // Posts false when the body, the 'isRepairWarning' key or its value is
                    // missing, so observers see true only when the response says so.
                    mRepairWarning.value = data.data?.get("isRepairWarning") ?: false
                }

                // Both failure paths are ignored: mRepairWarning keeps its last value and nothing
                // is logged.
                override fun onError(code: Int, msg: String?) {
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                }
            }).addTo(autoDisposable)
    }
}
