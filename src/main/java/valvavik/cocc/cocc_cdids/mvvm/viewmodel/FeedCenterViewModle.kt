/*
 * Loads pages of subway news into mSubwayNews and tracks the current page in mCurPage.
 * getMoreSubNews moves to the next page. Any failure rolls the page back, so the next call asks
 * for the same page again. Each success replaces the LiveData value with that page's list rather
 * than adding to it.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.SubwayNews
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.SubwayNewsModel

class FeedCenterViewModle : BaseViewModel() {
    private val mModel: SubwayNewsModel = SubwayNewsModel(loginOverTime)
    val mSubwayNews = MutableLiveData<ArrayList<SubwayNews>>()

    var mCurPage = 1

    fun getSubwayNews(page: Int, size: Int = 10) {
        mCurPage = page
        // The loading dialog is shown only when no data has arrived yet. Later loads rely on the
        // refresh indicator.
        if (null == mSubwayNews.value) {
            setDialogShow(true)
        }
        mModel.getSubNews(mCurPage, size)
                .subscribe(object : MConsumer<ResponseData<PageData<SubwayNews>>>() {
                    override fun onComplete() {
                        setDialogShow(false)
                        showRefreshIcon.value = false
                    }

                    override fun onSuccess(data: ResponseData<PageData<SubwayNews>>) {
                        // Becomes null if the response has no page data.
                        mSubwayNews.value = data.data?.list
                    }

                    override fun onError(code: Int, msg: String?) {
                        msg?.let {
                            toastMsg.value = msg
                        }
                        // Moves the page back after a failed load. For example, a load that goes
                        // from page 2 to 3 and fails returns to 2. Page 1 is never decremented.
                        if (mCurPage != 1) {
                            mCurPage--
                        }
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        logI(t.message, "获取数据黑白-----")
                        setDialogShow(false)
                        showRefreshIcon.value = false
                        toastResId.value = R.string.error_server
                        if (mCurPage != 1) {
                            mCurPage--
                        }
                    }
                }).addTo(autoDisposable)
    }

    fun getMoreSubNews() {
        // The increment happens before the request, and the error handlers above undo it.
        mCurPage++
        getSubwayNews(mCurPage)
    }

}
