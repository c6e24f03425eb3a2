/*
 * Loads in-progress and paged completed journeys from MyJourneyCqModel and publishes them through
 * LiveData. Each request passes through transformThreadAndFlatMapLogin with loginOverTime before
 * subscribing. Completed journeys are paged by getCompletedJourneyListFirst, which restarts at
 * page 1, and by getCompletedJourneyListMore, which moves to the next page; both share mCurPage.
 * Any failure sets mLoadFailure, and a failed completed-page request moves mCurPage back so that
 * page can be asked for again.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCqRep
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyJourneyCqModel

class MyJourneyCqViewModel : BaseViewModel() {

    private val mModel = MyJourneyCqModel(loginOverTime)

    val mJourneyUncompleted = MutableLiveData<ArrayList<JourneyUncompleted>>()
    val mJourneyCompleted = MutableLiveData<JourneyCompletedCqRep>()
    /**
     * 1-based page last asked for. It drops back by one after a failed request unless it is
     * already 1.
     */
    private var mCurPage = 1
    private val mPageSize = 10

    val mLoadFailure = MutableLiveData<Boolean>()

    /**
     * 获取进行中行程
     */
    fun getUncompletedJourneyList() {
        mModel.getUncompletedJourneyList()
            .transformThreadAndFlatMapLogin(loginOverTime)
            .subscribe(
                object :
                    MConsumer<ResponseData<ArrayList<JourneyUncompleted>>>() {
                    override fun onSuccess(
                        data: ResponseData<ArrayList<JourneyUncompleted>>
                    ) {
                        mJourneyUncompleted.value = data.data
                    }

                    override fun onError(code: Int, msg: String?) {
                        mLoadFailure.value = true
                        "get uncompleted journey list error, code = $code, msg = $msg"
                            .run { logE(this) }
                    }

                    // Overridden with an empty body, so completion publishes nothing.
                    override fun onComplete() {
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        mLoadFailure.value = true
                        "get uncompleted journey list throwable, $t"
                            .run { logE(this) }
                    }
                }
            ).addTo(autoDisposable)
    }

    /**
     * 获取已完成行程
     */
    private fun getCompletedJourneyList(page: Int, size: Int) {
        mModel.getCompletedJourneyList(page, size)
            .transformThreadAndFlatMapLogin(loginOverTime)
            .subscribe(
                object :
                    MConsumer<ResponseData<JourneyCompletedCqRep>>() {
                    override fun onSuccess(
                        data: ResponseData<JourneyCompletedCqRep>
                    ) {
                        // Each page replaces the previous value rather than adding to it.
                        mJourneyCompleted.value = data.data
                    }

                    override fun onError(code: Int, msg: String?) {
                        "get completed journey list error, code = $code, msg = $msg"
                            .run { logE(this) }
                        mLoadFailure.value = true
                        // For example, a failed page-2 request returns mCurPage to 1, so the next
                        // 'more' call asks for page 2 again. A failed first page stays at 1.
                        if (mCurPage != 1) {
                            --mCurPage
                        }
                    }

                    override fun onComplete() {
                    }
                },
                object : ErrorConsumer {
                    // Thrown failures get the same rollback as onError, so the counter stays
                    // consistent on both paths.
                    override fun error(t: Throwable) {
                        "get completed journey list throwable, $t".run { logE(this) }
                        mLoadFailure.value = true
                        if (mCurPage != 1) {
                            --mCurPage
                        }
                    }
                }
            ).addTo(autoDisposable)
    }

    fun getCompletedJourneyListFirst(size: Int = mPageSize) {
        // Resets to page 1 so a refresh always starts from the first page. size defaults to
        // mPageSize (10).
        mCurPage = 1
        getCompletedJourneyList(mCurPage, size)
    }

    fun getCompletedJourneyListMore(size: Int = mPageSize) {
        // Moves to the next page before the request goes out, e.g. from 2 to 3.
        mCurPage++
        getCompletedJourneyList(mCurPage, size)
    }
}
