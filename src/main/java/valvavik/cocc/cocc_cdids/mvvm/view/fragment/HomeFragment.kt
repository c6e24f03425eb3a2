/*
 * Builds the home tab from HomeViewModel's LiveData. loadData first publishes the cached copy,
 * then loadHomeData requests the index data, functions, the first info page and collections; each
 * observer redraws only its own section. Pull-to-refresh repeats loadHomeData, load-more asks for
 * further info pages, and the mInfos observer replaces or appends by the view model's mCurPage.
 * Entries that need an account go through goWithLogin, which sends a logged-out user to
 * LoginActivity instead. When the tab is shown again, onMResume reloads collections and hides the
 * unread badge after a logout.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.HomeFunctionAdapter
import valvavik.cocc.cocc_cdids.adapter.HomePagerAdapter
import valvavik.cocc.cocc_cdids.adapter.RecyclerAdapter
import valvavik.cocc.cocc_cdids.adapter.TopStationAdapter
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.HomeFunction
import valvavik.cocc.cocc_cdids.data.HomeInfo
import valvavik.cocc.cocc_cdids.data.HomeMidBanner
import valvavik.cocc.cocc_cdids.data.HomeNotice
import valvavik.cocc.cocc_cdids.data.HomeTopBanner
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.data.Station
import valvavik.cocc.cocc_cdids.epoxymodel.HomeInfoModel_
import valvavik.cocc.cocc_cdids.epoxymodel.HomeMidBannerModel_
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.limitMax
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.statueBarHeight
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MetroPositionDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyCollectionActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.NoticeListActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationPickActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.TopStationCheckActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.HomeViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import com.airbnb.epoxy.TypedEpoxyController

import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 首页: top banners, notices, function entries, commuting stations and collections, volunteer
 * entry, middle banners and the paged info list. The cached copy (HomeViewModel.getDataFromLocal)
 * is shown first and replaced by the server data.
 */
class HomeFragment : BaseFragment<HomeViewModel>(), Fragment2ActivityLifecycle {

    /**
     * Same size as HomeViewModel's page size: a page shorter than this is the last one.
     */
    private val mInfoPageSize = 10

    /**
     * Functions are laid out in rows of this many.
     */
    private val mFunctionSpanCount = 4

    // Together these let refreshTopBanners recognise an unchanged banner list and leave the
    // running pager alone.
    private var mBannerAdapter: HomePagerAdapter? = null
    private var mBanners: List<HomeTopBanner>? = null

    private var mFunctionAdapter: RecyclerAdapter<HomeFunction>? = null
    // Holds Station rows that refreshCollections builds from MyCollection items.
    private var mCollectionAdapter: RecyclerAdapter<Station>? = null

    // Every info page loaded so far; the controller receives a copy of it after each page.
    private val mInfos = ArrayList<HomeInfo>()

    // Lazy, so the controller is created on first use, when initWidget assigns its adapter to
    // rv_home_info.
    private val mInfoController by lazy {
        object : TypedEpoxyController<List<HomeInfo>>() {
            override fun buildModels(data: List<HomeInfo>?) {
                // Model ids are list positions, so a row's id follows its place in the list, not
                // the info it shows.
                data?.forEachIndexed { index, info ->
                    HomeInfoModel_()
                        .id(index)
                        .info(info)
                        .listener(View.OnClickListener {
                            // home_info opens the page full screen with only a round back button.
                            attachActivity?.let { act ->
                                if (info.url.isNotEmpty()) WebArgs(info.url, info.title, home_info = true).launch(act)
                            }
                        })
                        .addTo(this)
                }
            }
        }
    }

    private val mMidBannerController by lazy {
        object : TypedEpoxyController<List<HomeMidBanner>>() {
            override fun buildModels(data: List<HomeMidBanner>?) {
                // Each banner is given its index and the total count, e.g. index 1 with size 3 for
                // the middle of three.
                data?.forEachIndexed { index, banner ->
                    HomeMidBannerModel_()
                        .id(index)
                        .img(banner.image)
                        .index(index)
                        .size(data.size)
                        .listener(View.OnClickListener {
                            openWebPage(banner.url, banner.title)
                        })
                        .addTo(this)
                }
            }
        }
    }

    override fun providerLayoutId() = R.layout.fragment_home

    override fun providerViewModel() = HomeViewModel::class.java

    override fun setPageName() = R.string.nav_home

    // hasLoadData only turns true in MvvmFragment.onViewCreated, so a resume before the first view
    // build requests nothing here.
    override fun onMResume() {
        // Collections may have changed on another screen (station detail, metro map, my
        // collections), and the user may have logged in or out meanwhile.
        hasLoadData().thenNoResult {
            // The badge observer only reacts to new counts, so without this a logout on another
            // screen would leave the old badge showing.
            if (!UserManager.instance.isLogIn()) {
                tv_home_msg_count.visibility = View.GONE
            }
            showCollections()
            // The new collections reach the screen through the mCollections observer and
            // refreshCollections.
            mViewModel?.getMyCollectionData()
        }
    }

    override fun onMPause() {

    }

    override fun onMBackPress() = false

    override fun initWidget() {
        ll_home_title.apply {
            (layoutParams as LinearLayout.LayoutParams).topMargin = activity?.statueBarHeight() ?: 0
            // Setting the params back makes the view take up the changed top margin, which pushes
            // the title below the status bar.
            layoutParams = layoutParams
        }

        //下拉刷新 上拉加载资讯
        srl_home.setOnRefreshListener {
            // A previous last page closed load-more; resetting reopens it before the reload
            // starts.
            srl_home.resetNoMoreData()
            loadHomeData()
        }
        srl_home.setOnLoadMoreListener {
            // Passes false where loadHomeData passes true; the mInfos observer then appends or
            // replaces according to mCurPage.
            mViewModel?.getHomeInfo(false)
        }

        //功能列表
        val itemWidth = resources.displayMetrics.widthPixels / mFunctionSpanCount
        rv_home_function.layoutManager = GridLayoutManager(context, mFunctionSpanCount)
        mFunctionAdapter = RecyclerAdapter<HomeFunction>().apply {
            addDelegateAdapter(HomeFunctionAdapter(itemWidth) { function -> onFunctionClick(function) })
            setDataList(ArrayList())
        }
        rv_home_function.adapter = mFunctionAdapter

        //收藏 (回家-公司)
        rv_home_collection.layoutManager = LinearLayoutManager(context)
        mCollectionAdapter = RecyclerAdapter<Station>().apply {
            // A long press opens my collections, where the entry can be managed.
            addDelegateAdapter(TopStationAdapter { _: Station -> goWithLogin(MyCollectionActivity::class.java) })
            setDataList(ArrayList())
        }
        rv_home_collection.adapter = mCollectionAdapter

        //中部banner
        rv_home_mid_banner.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv_home_mid_banner.adapter = mMidBannerController.adapter

        //资讯
        rv_home_info.layoutManager = LinearLayoutManager(context)
        rv_home_info.adapter = mInfoController.adapter

        // One listener serves all five views, told apart by identity against the synthetic view
        // properties.
        val clickListener = View.OnClickListener {
            when (it) {
                // Browse mode: the station list opens station detail instead of returning a pick.
                view_home_search -> attachActivity?.let { act ->
                    act.startActivity(Intent(act, StationPickActivity::class.java)
                        .putExtra("isShowYG2", true)
                        .putExtra("hasReturn", false))
                }
                iv_home_msg -> goWithLogin {
                    attachActivity?.let { act ->
                        act.startActivity(Intent(act, NoticeListActivity::class.java).putExtra("isSystemMsg", true))
                    }
                }
                // The check screen forwards to the commuting stations when a face is bound, and
                // handles login itself.
                tv_home_top_station -> goActivity(TopStationCheckActivity::class.java)
                tv_home_collection -> goWithLogin(MyCollectionActivity::class.java)
                tv_home_volunteer -> goWithLogin { mViewModel?.jumpToVolunteerH5() }
            }
        }
        setOnClickListener(arrayOf(view_home_search, iv_home_msg, tv_home_top_station, tv_home_collection, tv_home_volunteer), clickListener)
    }

    /**
     * 网络请求
     */
    override fun loadData() {
        // The cached copy is published first so the page is not empty while the requests run.
        mViewModel?.getDataFromLocal()
        // The requests start right after the cached publish, and their answers replace the cached
        // values through the same observers.
        loadHomeData()
    }

    // Shared by the first load and pull-to-refresh; unlike loadData it does not publish the cache
    // again.
    private fun loadHomeData() {
        mViewModel?.let {
            it.getHomeIndexData()
            it.getHomeFunctions()
            it.getHomeInfo(true)
            it.getMyCollectionData()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { it ->
            it.mHomeTopBanners.observe(this, Observer { list -> refreshTopBanners(list) })

            it.mThemeBanner.observe(this, Observer { list ->
                val theme = list?.firstOrNull()
                // A missing theme entry, or one with an empty image, hides the theme picture.
                if (theme == null || theme.image.isEmpty()) {
                    iv_home_theme.visibility = View.GONE
                } else {
                    iv_home_theme.visibility = View.VISIBLE
                    MyAppGlideModule.load(iv_home_theme.context, theme.image, iv_home_theme)
                    // The click listener is set again on each update, so it always opens the
                    // latest theme's url.
                    iv_home_theme.setOnClickListener { openWebPage(theme.url, theme.title) }
                }
            })

            it.mHomeNotices.observe(this, Observer { list -> refreshNotices(list) })

            it.mHomeMidBanners.observe(this, Observer { list ->
                rv_home_mid_banner.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
                mMidBannerController.setData(list ?: ArrayList())
            })

            //系统未读消息数
            it.mSystemMsgId.observe(this, Observer { count ->
                if (count != null && count > 0 && UserManager.instance.isLogIn()) {
                    tv_home_msg_count.visibility = View.VISIBLE
                    tv_home_msg_count.text = count.limitMax()
                } else {
                    tv_home_msg_count.visibility = View.GONE
                }
            })

            it.mFunctionList.observe(this, Observer { list ->
                rv_home_function.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
                // A null list is handed to the adapter as an empty one, which clears the grid
                // while the view is hidden.
                mFunctionAdapter?.setDataList(list ?: ArrayList())
                mFunctionAdapter?.notifyDataSetChanged()
            })

            it.mCollections.observe(this, Observer { list -> refreshCollections(list) })

            it.mInfos.observe(this, Observer { list ->
                // Page 1 (cache, refresh) replaces the list; later pages are appended.
                if ((mViewModel?.mCurPage ?: 1) <= 1) {
                    mInfos.clear()
                }
                list?.let { l -> mInfos.addAll(l) }
                // A copy is passed, so later appends to mInfos do not change the list the
                // controller last built from.
                mInfoController.setData(ArrayList(mInfos))
                srl_home.finishRefresh()
                // A short page ends paging: with a page size of 10, a page of 7 shows
                // no-more-data, while a page of exactly 10 keeps load-more open even if nothing
                // follows.
                if ((list?.size ?: 0) < mInfoPageSize) {
                    srl_home.finishLoadMoreWithNoMoreData()
                } else {
                    srl_home.resetNoMoreData()
                    srl_home.finishLoadMore()
                }
            })

            it.mLoadFailure.observe(this, Observer { failure ->
                failure.thenNoResult {
                    srl_home.finishRefresh()
                    srl_home.finishLoadMore()
                }
            })

            //志愿者
            it.mVolunteerCode.observe(this, Observer { code ->
                // An empty or null code means the volunteer check failed.
                code.isNullOrEmpty().thenNoResult {
                    showMToast(R.string.error_volunteer)
                }.elseNoResult {
                    // With no stored user the username parameter is sent empty.
                    val phone = UserManager.instance.getUser()?.mobile ?: ""
                    val baseUrl = WebActivity.theVolunteerUrl
                    // A base url that already has a query gets the parameters joined with "&",
                    // otherwise "?" starts the query; e.g. "page?a=1" becomes
                    // "page?a=1&username=…&accessCode=…".
                    val url = if (baseUrl.contains("?")) {
                        "$baseUrl&username=$phone&accessCode=$code"
                    } else {
                        "$baseUrl?username=$phone&accessCode=$code"
                    }
                    attachActivity?.let { act ->
                        WebArgs(url, act.getString(R.string.home_volunteer), isVolunteer = true).launch(act)
                    }
                }
            })
        }
    }

    private fun refreshTopBanners(list: ArrayList<HomeTopBanner>?) {
        if (list.isNullOrEmpty()) {
            vp_home_banner.visibility = View.GONE
            return
        }
        vp_home_banner.visibility = View.VISIBLE
        // The same banners again (cache, then server) keep the running pager.
        if (list == mBanners && mBannerAdapter != null) {
            return
        }
        // Without an activity the method returns before mBanners is updated, so the next call with
        // the same list builds the adapter.
        val act = attachActivity ?: return
        // The old adapter's page listener must not keep moving the pager.
        (mBannerAdapter as? ViewPager.OnPageChangeListener)?.let { vp_home_banner.removeOnPageChangeListener(it) }
        // A copy is kept, so later changes to the caller's list cannot alter the comparison above.
        mBanners = ArrayList(list)
        val adapter = HomePagerAdapter(act, ArrayList(list), vp_home_banner)
        mBannerAdapter = adapter
        if (vp_home_banner.adapter !== adapter) {
            vp_home_banner.adapter = adapter
        }
    }

    private fun refreshNotices(list: ArrayList<HomeNotice>?) {
        // The old notices are stopped and removed first, so repeated updates do not stack views.
        vf_home_notice.stopFlipping()
        vf_home_notice.removeAllViews()
        if (list.isNullOrEmpty()) {
            ll_home_notice.visibility = View.GONE
            return
        }
        ll_home_notice.visibility = View.VISIBLE
        list.forEach { notice ->
            vf_home_notice.addView(TextView(vf_home_notice.context).apply {
                text = notice.description
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                textSize = 13f
                setTextColor(ContextCompat.getColor(context, R.color.text383A3D))
                // Each notice opens its own url under the notification title; an empty url does
                // nothing, as openWebPage returns early.
                setOnClickListener { openWebPage(notice.url, getString(R.string.menu_notification)) }
            })
        }
        // One notice stands still; several take turns.
        if (list.size > 1) {
            vf_home_notice.startFlipping()
        }
    }

    private fun refreshCollections(list: ArrayList<MyCollection>?) {
        // A null list leaves the adapter empty; null stationNames or stationNos become empty
        // strings in the Station.
        mCollectionAdapter?.setDataList(ArrayList(list?.map { Station(it.stationNames ?: "", it.stationNos ?: "") } ?: emptyList()))
        mCollectionAdapter?.notifyDataSetChanged()
        showCollections()
    }

    /**
     * The cached collections belong to whoever was logged in last, so they only show while logged
     * in.
     */
    private fun showCollections() {
        // Reads the view model's current value rather than a passed list, so onMResume can call it
        // without new data.
        val hasCollections = !mViewModel?.mCollections?.value.isNullOrEmpty()
        ll_home_collection.visibility =
            if (hasCollections && UserManager.instance.isLogIn()) View.VISIBLE else View.GONE
    }

    private fun onFunctionClick(function: HomeFunction) {
        // The event is sent before the branches below, so the train-position entry and entries
        // with no link are counted too.
        if (function.umengKey.isNotEmpty()) {
            MobUtil.sendEvent(function.umengKey)
        }
        // The train-position entry opens the app's own train positions.
        if (function.umengKey == "UMengEventHome_trainPosition") {
            goActivity(MetroPositionDetailActivity::class.java)
            return
        }
        if (function.link.isEmpty()) {
            return
        }
        val volunteerOrSupervisor = WebActivity.isVolunteerOrSupervisor(function.link)
        // The volunteer page needs the user's access code first; it opens from the mVolunteerCode
        // observer.
        if (volunteerOrSupervisor.first && volunteerOrSupervisor.second) {
            // Only when both values of the pair are true does the click wait for the access code;
            // any other link opens directly.
            goWithLogin { mViewModel?.jumpToVolunteerH5() }
        } else {
            openWebPage(function.link, function.title)
        }
    }

    /**
     * An empty url means an entry with no link; the click does nothing.
     */
    private fun openWebPage(url: String, title: String) {
        if (url.isEmpty()) return
        attachActivity?.let { WebArgs(url, title).launch(it) }
    }

    // A logged-out user is sent to LoginActivity and the action is dropped; it does not run after
    // login.
    private fun goWithLogin(action: () -> Unit) {
        UserManager.instance.isLogIn().thenNoResult {
            action()
        }.elseNoResult {
            goActivity(LoginActivity::class.java)
        }
    }

    private fun <T> goWithLogin(target: Class<T>) = goWithLogin { goActivity(target) }

    // While detached attachActivity is null and nothing is started.
    internal fun <T> goActivity(target: Class<T>) {
        attachActivity?.let {
            it.startActivity(target)
        }
    }
}
