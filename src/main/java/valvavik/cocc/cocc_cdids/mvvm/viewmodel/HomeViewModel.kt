/*
 * Loads the home screen's data and publishes each result into a LiveData field that the view
 * observes. The data covers the index settings, a paged info list, the user's collections, the
 * function list and a volunteer code. After a successful fetch, the index, the first info page,
 * the collections and the function list are each stored as Gson JSON through SpHelper.
 * getDataFromLocal reads those same strings back, so the screen can show the last results before
 * the network answers. setIndexData is the one path for both fresh and cached index data, and it
 * also copies settings into OpConfig and WebActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.HomeFunction
import valvavik.cocc.cocc_cdids.data.HomeIndex
import valvavik.cocc.cocc_cdids.data.HomeInfo
import valvavik.cocc.cocc_cdids.data.HomeMidBanner
import valvavik.cocc.cocc_cdids.data.HomeNotice
import valvavik.cocc.cocc_cdids.data.HomeTopBanner
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.HomeModel
import valvavik.cocc.cocc_cdids.mvvm.model.HomeVolunteerModel
import valvavik.cocc.cocc_cdids.mvvm.model.MyCollectionModel
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HomeViewModel : BaseViewModel() {

    /**
     * The three models each receive the same loginOverTime taken from the base view model.
     */
    private val mModel = HomeModel(loginOverTime)
    /**
     * Every getHomeInfo request asks for this many items per page.
     */
    private val defaultPageSize = 10
    val mHomeTopBanners = MutableLiveData<ArrayList<HomeTopBanner>>()
    var mSystemMsgId = MutableLiveData<Int>()
    val mHomeNotices = MutableLiveData<ArrayList<HomeNotice>>()
    val mHomeMidBanners = MutableLiveData<ArrayList<HomeMidBanner>>()
    val mInfos = MutableLiveData<ArrayList<HomeInfo>>()
    /**
     * Nothing in this class sets this back to false, so it only ever signals a failure.
     */
    val mLoadFailure = MutableLiveData<Boolean>()
    /**
     * This is the 1-based info page that was last requested; refresh and load-more calls share it.
     */
    var mCurPage = 1
    val mThemeBanner = MutableLiveData<ArrayList<HomeTopBanner>>()

    private val mCollectionModel = MyCollectionModel(loginOverTime)
    val mCollections = MutableLiveData<ArrayList<MyCollection>>()

    private val mVolunteerModel = HomeVolunteerModel(loginOverTime)
    val mVolunteerCode = MutableLiveData<String>()

    val mFunctionList = MutableLiveData<ArrayList<HomeFunction>>()


    /**
     * 首页index数据
     */
    fun getHomeIndexData() {
        // The first lambda is the timeout callback, and here it does nothing, so a timeout on the
        // index request does not set mLoadFailure.
        mModel.getHomeTopBanners({
        }, object : MConsumer<ResponseData<HomeIndex>>() {
            override fun onSuccess(data: ResponseData<HomeIndex>) {
                // If the response has no data, nothing is cached or published and no failure is
                // flagged.
                data.data?.let {

                    //本地缓存
                    SpHelper.getInstance().saveHomeIndex(Gson().toJson(it))
                    // The whole HomeIndex is cached, and getDataFromLocal parses it back with the
                    // same class before calling setIndexData.
                    setIndexData(it)
                }
            }

            override fun onError(code: Int, msg: String?) {
                mLoadFailure.value = true
            }

            override fun onComplete() {

            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                logI(t.message, "获取首页 index--")
                mLoadFailure.value = true
            }
        })
    }

    /**
     * 获取本地数据
     */
    fun getDataFromLocal() {
        // One try block covers all four caches, so a parse error stops the ones after it. For
        // example, corrupt index JSON means the info, collection and function caches are not
        // loaded either.
        try {
            val homeIndex = SpHelper.getInstance().getHomeIndex()
            if (homeIndex.isNotEmpty()) {
                val data = Gson().fromJson<HomeIndex>(homeIndex, HomeIndex::class.java)
                data?.let { setIndexData(it) }
            }

            val homeInfo = SpHelper.getInstance().getHomeInfo()
            if (homeInfo.isNotEmpty()) {
                // A TypeToken is used because a plain class literal cannot carry the element type,
                // and Gson would then build map objects instead of HomeInfo items.
                mInfos.value = Gson().fromJson(
                    homeInfo,
                    object : TypeToken<ArrayList<HomeInfo>>() {}.type
                )
            }

            val homeCompany = SpHelper.getInstance().getHomeCompany()
            if (homeCompany.isNotEmpty()) {
                mCollections.value = Gson().fromJson(
                    homeCompany,
                    object : TypeToken<ArrayList<MyCollection>>() {}.type
                )
            }

            val homeFunction = SpHelper.getInstance().getHomeFunction()
            if (homeFunction.isNotEmpty()) {
                mFunctionList.value = Gson().fromJson(
                    homeFunction,
                    object : TypeToken<ArrayList<HomeFunction>>() {}.type
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 数据分拣
     */
    private fun setIndexData(data: HomeIndex) {
        // These four fields are assigned even when the value is null, which replaces earlier
        // values. systemMsgId is only published when it is non-null.
        mHomeTopBanners.value = data.topBanners
        mHomeNotices.value = data.notices
        mHomeMidBanners.value = data.midBanners
        mThemeBanner.value = data.themeBanners
        data.systemMsgId?.let {
            mSystemMsgId.value = it
        }


        /**
         * 一些配置数据
         */
        //票据范围说明
        OpConfig.mInvoiceRangeMsg = data.allowedInvoiceRangeDes
        //网页地址配置
        WebActivity.setUrl(data)

        //注册页面协议加载
        OpConfig.mRegisterTextCq = data.cqQrcodeAgreement

        //成电悦享模块：0 不显示   1显示
        OpConfig.showCGYX = data.cgyxIsEnable != 0

        //地址有值时才更新
        data.universiadeMapUrl?.let {
            // An empty or null URL leaves the earlier mSportUrl in place.
            if (it.isNotEmpty()) {
                OpConfig.mSportUrl = it
            }
        }

        //每个月的更新机会
        OpConfig.mUpdateTimePerMonth = data.updateFaceTimes

        //开通人脸提示信息
        OpConfig.mOpenTips = data.openFaceTip

        //过期时间
        OpConfig.mExpirationTime = data.commutingStationInvalidateDay

        //禁用开通人脸识别时间
        OpConfig.mDisableOpenFaceTime = data.disableHandleFaceTime

    }


    /**
     * 首页  资讯list
     */
    fun getHomeInfo(isRefresh: Boolean) {
        // Refresh restarts at page 1; otherwise the page advances before the request, and a failed
        // load-more steps mCurPage back so the next load-more asks for that page again.
        if (isRefresh) {
            // Example of a load-more that fails: mCurPage goes from 2 to 3, the request fails, and
            // it steps back to 2. The next load-more then asks for page 3 again.
            mCurPage = 1
        } else mCurPage++
        val page = mCurPage
        mModel.getHomeInfo(mCurPage,
            defaultPageSize,
            {
                // The timeout callback flags failure and steps a load-more's page back.
                setToastResId(R.string.time_out)
                if (!isRefresh && mCurPage == page) mCurPage--
                mLoadFailure.value = true
            },
            object : MConsumer<ResponseData<PageData<HomeInfo>>>() {
                override fun onSuccess(data: ResponseData<PageData<HomeInfo>>) {
                    val list = data.data!!.list

                    // Only refresh results are cached, so the stored info list is always a first
                    // page. mInfos receives just the page that was fetched.
                    if (isRefresh)
                        SpHelper.getInstance().saveHomeInfo(Gson().toJson(list))
                    mInfos.value = list
                }

                override fun onError(code: Int, msg: String?) {
                    msg?.let {
                        toastMsg.value = it
                    }
                    if (!isRefresh && mCurPage == page) mCurPage--
                    mLoadFailure.value = true
                }

                override fun onComplete() {
                }
            },
            object : ErrorConsumer {
                override fun error(t: Throwable) {
                    logI(t.message, "获取首页 资讯--")
                    if (!isRefresh && mCurPage == page) mCurPage--
                    mLoadFailure.value = true
                }
            })
    }

    /**
     * 获取我的收藏数据
     */
    fun getMyCollectionData() {
        // A logged-out user gets no request, and mCollections keeps whatever it already held, such
        // as cached data.
        if (!UserManager.getInstance().isLogIn()) return

        mCollectionModel.getMyCollectionData(
            {
            },
            object : MConsumer<ResponseData<PageData<MyCollection>>>() {
                override fun onSuccess(data: ResponseData<PageData<MyCollection>>) {
                    val list = data.data?.list


                    // The cache is written even when list is null. Gson then stores the text null,
                    // which getDataFromLocal reads back as a null collection.
                    SpHelper.getInstance().saveHomeCompany(Gson().toJson(list))

                    mCollections.value = list
                }

                override fun onError(code: Int, msg: String?) {
                    // On a server error, mCollections is cleared, but the cached copy stays as it
                    // was.
                    mCollections.value = null
                }
            },
            object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    mCollections.value = null
                    logI(t.message, "获取首页 回家-公司数据---")
                }
            },
            autoDisposable
        )
    }

    /**
     * 获取志愿者h5 的code
     */
    fun jumpToVolunteerH5() {
        // The loading dialog is shown before subscribing. onComplete or the error consumer hides
        // it.
        setDialogShowWithMsg(true, R.string.home_volunteer_loading)
        val subscription = mVolunteerModel.getVolunteerCode()
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onComplete() {
                    setDialogShow(false)
                }

                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    // The value is null when data is missing or the access_code key is absent.
                    // Both failure paths also publish null, so observers must handle null.
                    mVolunteerCode.value = data.data?.get("access_code")
                }

                override fun onError(code: Int, msg: String?) {
                    mVolunteerCode.value = null
                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    mVolunteerCode.value = null
                }
            })
        // Adding the subscription to autoDisposable lets it be disposed together with the view
        // model's other subscriptions.
        subscription.addTo(autoDisposable)

    }

    /**
     * 首页功能模块list
     */
    fun getHomeFunctions() {
        val subscription = mModel.getHomeFunctions()
            .subscribe(object : MConsumer<ResponseData<ArrayList<HomeFunction>>>() {
                override fun onSuccess(data: ResponseData<ArrayList<HomeFunction>>) {
                    // The list is published before it is cached. A null list is cached as the text
                    // null and is restored as null.
                    mFunctionList.value = data.data

                    SpHelper.getInstance().saveHomeFunction(
                        Gson().toJson(data.data)
                    )
                }

                override fun onError(code: Int, msg: String?) {
                    mLoadFailure.value = true
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    mLoadFailure.value = true
                }
            })
        subscription.addTo(autoDisposable)
    }

}
