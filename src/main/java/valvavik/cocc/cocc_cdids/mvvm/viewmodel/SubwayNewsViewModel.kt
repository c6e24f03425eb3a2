/*
 * Loads subway news one page at a time and keeps the last requested page number in mCurPage.
 * getSubwayNews records the page, requests it and posts that page's list to mSubwayNews.
 * getMoreSubNews moves to the next page, and both failure paths step the counter back so the same
 * page is asked for next time. The loading dialog appears only while no list has been loaded yet,
 * and a finished or failed request hides it along with the refresh icon.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.SubwayNews
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.SubwayNewsModel

class SubwayNewsViewModel : BasePageViewModel() {
    private val mModel = SubwayNewsModel(loginOverTime)

    val mSubwayNews: MutableLiveData<ArrayList<SubwayNews>> = MutableLiveData()

    /**
     * Starts at 1, and the rollbacks below never take it lower than 1.
     */
    var mCurPage: Int = 1

    fun getSubwayNews(curPage: Int, pageSize: Int = 10) {
        mCurPage = curPage
        // After the first page has loaded, later pages and refreshes rely on the refresh icon
        // instead of the dialog.
        if (mSubwayNews.value == null) { //存在缓存就不展示
            setDialogShow(true)
        }

        val disposable =
            mModel.getSubNews(curPage, pageSize)
                .subscribe(object : MConsumer<ResponseData<PageData<SubwayNews>>>() {
                    override fun onSuccess(data: ResponseData<PageData<SubwayNews>>) {
                        // The LiveData value becomes only this page's list and does not include
                        // earlier pages.
                        mSubwayNews.value = data.data?.list
                    }

                    override fun onError(code: Int, msg: String?) {
                        msg?.apply { toastMsg.value = this }
                        // Rollback example: with mCurPage at 3, a failed request sets it to 2, and
                        // the next getMoreSubNews asks for page 3 again.
                        if (mCurPage != 1) {
                            mCurPage--
                        }
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                        showRefreshIcon.value = false

                    }
                },
                    object :
                        ErrorConsumer {
                        override fun error(t: Throwable) {
                            setDialogShow(false)
                            showRefreshIcon.value = false
                            toastResId.value = R.string.error_server
                            if (mCurPage != 1) {
                                mCurPage--
                            }
                        }
                    })
        addTo(disposable, autoDisposable)
    }

    fun getMoreSubNews() {
        // The prefix increment stores the new page before the request, so a failure can step it
        // back.
        val curPage = ++mCurPage
        getSubwayNews(curPage)
    }
}
