/*
 * Loads discover categories and paged discover items through DiscoverModel and exposes them as
 * LiveData for a screen to observe. getDisCategories fills mCategories and reports network trouble
 * on its own flag, netWorkErrorCategory. getDisData and getMoreDiscoverData share mCurPage: it
 * moves forward before each load-more request and steps back when a request fails, so the next
 * call asks for the same page again. Only the first getDisData call on an instance raises the
 * loading dialog.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Category
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.DiscoverModel

/**
 * 发现模块
 */
class DiscoverViewModel : BaseViewModel() {
    private val mModel =
        DiscoverModel(loginOverTime)
    val mCategories = MutableLiveData<ArrayList<Category>>() //分类
    val mDiscovers =
        MutableLiveData<ArrayList<Discover>>()//发现
    /**
     * Page of the most recent request. It starts at 1, and the failure paths never lower it below
     * 1.
     */
    var mCurPage = 1
    val netWorkErrorCategory by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Cleared on the first getDisData call, so later refresh and load-more calls do not raise the
     * dialog.
     */
    private var isFirstLoad = true

    fun getDisCategories() {
        mModel.getDisCategories(
            networkErrorHandle = {
                netWorkErrorCategory.value = true
            },
            su = object :
                MConsumer<ResponseData<ArrayList<Category?>>>() {
                override fun onSuccess(data: ResponseData<ArrayList<Category?>>) {
                    // Null entries are dropped. If the body carries no data, the LiveData is set
                    // to null.
                    mCategories.value = data.data?.filterNotNullTo(ArrayList())
                }

                override fun onComplete() {
                    netWorkErrorCategory.value = false
                }

                override fun onError(code: Int, message: String?) {

                }
            },
            error = object : ErrorConsumer {
                override fun error(t: Throwable) {
                    t.message.logI("获取发现类型失败----")
                }
            })
    }

    fun getDisData(type: Int, page: Int, pageSize: Int = 10) {
        mCurPage = page
        if (isFirstLoad) {
            dialogShow = true
            isFirstLoad = false
        }
        mModel.getDisData(
            networkErrorHandle = {
                dialogShow = false
                showRefreshIcon.value = false
                netWorkError.value = true
            },
            categoryId = type,
            page = mCurPage,
            pageSize = pageSize,
            su = object : MConsumer<ResponseData<PageData<Discover>>>() {
                override fun onSuccess(data: ResponseData<PageData<Discover>>) {
                    // Replaces the value with just this page's list; earlier pages are not merged
                    // here.
                    mDiscovers.value = data.data?.list
                }

                override fun onComplete() {
                    netWorkError.value = false
                    dialogShow = false
                    showRefreshIcon.value = false
                }

                override fun onError(code: Int, message: String?) {
                    message?.let {
                        toastMsg.value = it
                    }
                    // Undoes the page advance. From page 2, getMoreDiscoverData asks for page 3,
                    // and a failure brings mCurPage back to 2, so the next call requests page 3
                    // again.
                    if (mCurPage != 1) mCurPage--
                }
            },
            error = object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    showRefreshIcon.value = false
                    toastResId.value = R.string.error_server
                    if (mCurPage != 1) mCurPage--
                }

            }
        )
    }

    fun getMoreDiscoverData(type: Int) {
        ++mCurPage
        getDisData(type, mCurPage)
    }


}
