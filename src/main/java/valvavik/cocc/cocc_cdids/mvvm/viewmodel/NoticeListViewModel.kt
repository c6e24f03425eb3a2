/*
 * Loads notices page by page into mNotices and builds the volunteer-system entry URL for
 * mVolunteerUrl. mCurrentPage records the last page asked for: getMoreNotices raises it before
 * calling getNoticeList, and every failure path lowers it by one again unless it is on page 1, so
 * a failed page is asked for again next time. Each success replaces mNotices with that page's list
 * alone, so observers must merge pages themselves.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.HomeVolunteerModel
import valvavik.cocc.cocc_cdids.mvvm.model.NoticeListModel

class NoticeListViewModel : BasePageViewModel() {

    private val mModel = NoticeListModel()

    var mNotices = MutableLiveData<ArrayList<Notice>>()

    /**
     * 记录当前页
     */
    private var mCurrentPage = 1

    private val mVolunteerModel = HomeVolunteerModel(loginOverTime)

    /**
     * 获取公告列表
     * @param page 页码
     * @param pageSize 每页数量
     * @param isRefresh 是否刷新
     */
    fun getNoticeList(page: Int, pageSize: Int = 10, isRefresh: Boolean) {
        mCurrentPage = page

        // The blocking dialog appears only while no list has been loaded; later pages and
        // refreshes rely on showRefreshIcon.
        if (mNotices.value == null) {
            setDialogShow(true)
        }

        // The first block handles a network failure and, like the error callbacks, rolls the page
        // back.
        mModel.getNoticeList({
            setDialogShow(false)
            showRefreshIcon.value = false
            netWorkError.value = true
            // Example: on page 2, getMoreNotices asks for page 3; if that fails mCurrentPage
            // returns to 2, so the next call asks for 3 again.
            if (mCurrentPage != 1) {
                mCurrentPage -= 1
            }
        }, isRefresh, page, pageSize, object : MConsumer<ResponseData<PageData<Notice>>>() {
            override fun onComplete() {
                // Clears any earlier network-error state once a request has run to the end.
                netWorkError.value = false
                setDialogShow(false)
                showRefreshIcon.value = false
            }

            override fun onSuccess(data: ResponseData<PageData<Notice>>) {
                // A null body posts null, the same signal observers get when nothing was loaded.
                mNotices.value = data.data?.list
            }

            override fun onError(code: Int, s: String?) {
                toastMsg.value = s
                if (mCurrentPage != 1) {
                    mCurrentPage -= 1
                }
                logE("获取通知列表失败，$s", "NoticeListViewModel")
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                showRefreshIcon.value = false
                toastResId.value = R.string.error_server
                if (mCurrentPage != 1) {
                    mCurrentPage -= 1
                }
                logE("获取通知列表失败，${t.message}", "NoticeListViewModel")
            }
        }

        )
    }

    /**
     * 获取更多数据
     * @param isRefresh 是否刷新
     */
    fun getMoreNotices(isRefresh: Boolean) {
        // Raised before the request so getNoticeList stores it; its failure paths undo this step.
        mCurrentPage++
        getNoticeList(mCurrentPage, isRefresh = isRefresh)
    }


    /**
     * 志愿者入口地址及其标记
     */
    val mVolunteerUrl = MutableLiveData<Pair<String, Boolean>>()

    /**
     * 获取志愿者系统的访问码
     * @param baseUrl [String] 基础地址
     * @param isVolunteer [Boolean] 随地址一起发出的标记
     */
    fun getVolunteerCode(baseUrl: String, isVolunteer: Boolean) {
        setDialogShow(true)
        val disposable = mVolunteerModel.getVolunteerCode()
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onComplete() {
                    setDialogShow(false)
                }

                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    val code = data.data?.get("access_code")
                    // A missing or empty access_code is treated as a server error and no URL is
                    // posted.
                    if (code.isNullOrEmpty()) {
                        setToast(-1, R.string.error_server)
                    } else {
                        // Example: a base of "base?x=1" becomes
                        // "base?x=1&username=<mobile>&accessCode=<code>"; without "?" the
                        // parameters begin with "?". With no user the username is empty.
                        if (baseUrl.contains("?")) {
                            //已经带有参数了
                            val url =
                                "$baseUrl&username=${UserManager.instance.user?.mobile
                                    ?: ""}&accessCode=$code"
                            mVolunteerUrl.value = Pair(url, isVolunteer)
                        } else {
                            val url =
                                "$baseUrl?username=${UserManager.instance.user?.mobile
                                    ?: ""}&accessCode=$code"
                            mVolunteerUrl.value = Pair(url, isVolunteer)
                        }
                    }
                }

                override fun onError(code: Int, s: String?) {
                    // A null message falls back to the volunteer error text, keeping the server's
                    // code.
                    setToast(code, s ?: R.string.error_volunteer)
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToast(-1, R.string.error_server)
                }
            })
        disposable.addTo(autoDisposable)
    }

}
