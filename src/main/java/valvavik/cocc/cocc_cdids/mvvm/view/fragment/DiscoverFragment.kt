/*
 * Builds a ViewPager with one RecyclerView per category from the view model's category list, and
 * loads each category's items page by page through that view model. The view model has a single
 * item stream and a single refresh flag, so the fragment sends each result to the page stored in
 * mLoadingIndex and lets only one request run at a time. A page asked for while another request
 * runs is parked in mPendingIndex/mPendingPage and started once showRefreshIcon turns false. Each
 * DiscoverPage owns its Epoxy controller, its RecyclerView and its paging state, and the pager
 * adapter only adds and removes those views.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.Category
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.epoxymodel.DiscoverEpoxyModel_
import valvavik.cocc.cocc_cdids.extentions.statueBarHeight
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.DiscoverViewModel
import com.airbnb.epoxy.TypedEpoxyController

import kotlinx.android.synthetic.main.fragment_discover.*

/**
 * 发现: one page per category, each a list of life-service items loaded page by page. The title
 * bar (DiscoveryScrollBehavior) shows once the pages have scrolled over the header.
 */
class DiscoverFragment : BaseFragment<DiscoverViewModel>(), Fragment2ActivityLifecycle {

    /**
     * Same as DiscoverViewModel's default page size: a shorter page is the last one.
     */
    private val mPageSize = 10

    // In category order, so a tab position is also an index here; setCategories replaces the whole
    // list.
    private val mPages = ArrayList<DiscoverPage>()

    /**
     * The page whose request is running; the view model has one result stream for all categories.
     */
    private var mLoadingIndex = -1

    /**
     * A page asked for while another page's request is running; it is loaded when that one ends.
     */
    private var mPendingIndex = -1
    // Read only while mPendingIndex is 0 or more; only the latest parked request is kept, so an
    // earlier one is overwritten.
    private var mPendingPage = 1

    override fun providerLayoutId() = R.layout.fragment_discover

    override fun providerViewModel() = DiscoverViewModel::class.java

    override fun setPageName() = R.string.nav_find

    override fun onMResume() {
        // Categories that failed to load are asked for again when the tab comes back.
        (hasLoadData() && mPages.isEmpty()).thenNoResult {
            mViewModel?.getDisCategories()
        }
    }

    override fun onMPause() {

    }

    /**
     * Returning false leaves back handling to the host activity.
     */
    override fun onMBackPress() = false

    override fun initWidget() {
        // The header and the title bar sit under the transparent status bar.
        val statusBarHeight = activity?.statueBarHeight() ?: 0
        rl_discover_title.setPadding(0, statusBarHeight, 0, 0)
        ll_discover_header.apply {
            // Height, top padding and minimum height all grow by the same amount, so the space
            // below the padding stays as it was laid out.
            layoutParams = layoutParams.apply { height += statusBarHeight }
            setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom)
            minimumHeight += statusBarHeight
        }

        vp_discover.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                ll_discover_error.visibility = View.GONE
                // A category is loaded the first time its page is shown.
                mPages.getOrNull(position)?.let {
                    // A non-empty list means the page was loaded before, and isLoading stops a
                    // second request for a page whose request is already running.
                    if (it.data.isEmpty() && !it.isLoading) {
                        loadPage(position, 1)
                    }
                }
            }
        })

        tv_discover_retry.setOnClickListener {
            ll_discover_error.visibility = View.GONE
            // An empty mPages means the categories never arrived, so those are asked for;
            // otherwise page 1 of the current tab is reloaded, which replaces its list.
            if (mPages.isEmpty()) {
                mViewModel?.getDisCategories()
            } else {
                loadPage(vp_discover.currentItem, 1)
            }
        }
    }

    /**
     * 网络请求
     */
    override fun loadData() {
        mViewModel?.getDisCategories()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { it ->
            it.mCategories.observe(this, Observer { list -> setCategories(list) })

            it.mDiscovers.observe(this, Observer { list ->
                val page = mPages.getOrNull(mLoadingIndex) ?: return@Observer
                // The page number comes from the view model rather than from this fragment; 1 or a
                // missing value replaces the list.
                val curPage = mViewModel?.mCurPage ?: 1
                // Page 1 replaces the list; later pages are appended.
                if (curPage <= 1) {
                    page.data.clear()
                }
                list?.let { l -> page.data.addAll(l) }
                page.curPage = curPage
                // With mPageSize 10, a result of 10 items leaves hasMore true and 7 items sets it
                // false; a full last page costs one more request, which comes back empty and then
                // stops further requests.
                page.hasMore = (list?.size ?: 0) >= mPageSize
                page.isLoading = false
                // The controller gets a copy, so the later clear or addAll on page.data does not
                // change the list it built from.
                page.controller.setData(ArrayList(page.data))
            })

            // Set back to false when a data request ends, whether it succeeded or failed.
            it.showRefreshIcon.observe(this, Observer { show ->
                if (show == false) {
                    // Also runs when a request fails, so the page can be asked for again by
                    // scrolling, selecting or retrying.
                    mPages.getOrNull(mLoadingIndex)?.isLoading = false
                    if (mPendingIndex >= 0) {
                        val index = mPendingIndex
                        val page = mPendingPage
                        mPendingIndex = -1
                        // Posted so that the parked request starts after this observer returns,
                        // not from inside the LiveData dispatch.
                        vp_discover.post { loadPage(index, page) }
                    }
                }
            })

            it.netWorkErrorCategory.observe(this, Observer { error ->
                if (error == true && mPages.isEmpty()) {
                    ll_discover_error.visibility = View.VISIBLE
                }
            })

            it.netWorkError.observe(this, Observer { error ->
                // Only an empty page shows the error; a failed load-more keeps the items shown.
                val current = mPages.getOrNull(vp_discover.currentItem)
                ll_discover_error.visibility =
                    if (error == true && (current == null || current.data.isEmpty())) View.VISIBLE else View.GONE
            })
        }
    }

    private fun setCategories(list: ArrayList<Category>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        ll_discover_error.visibility = View.GONE
        mPages.clear()
        list.forEach { mPages.add(DiscoverPage(it)) }
        vp_discover.adapter = DiscoverPagerAdapter()
        // A limit equal to the page count keeps every category's list attached, so swiping never
        // destroys and rebuilds one.
        vp_discover.offscreenPageLimit = mPages.size
        tab_discover.setupWithViewPager(vp_discover)
        vp_discover.currentItem = 0
        // onPageSelected does not fire for the item that is already current, so the first category
        // is loaded here.
        loadPage(0, 1)
    }

    private fun loadPage(index: Int, page: Int) {
        val discoverPage = mPages.getOrNull(index) ?: return
        // For example, if page 2 is loading and the user selects tab 3, tab 3 is parked and loaded
        // after page 2 ends; a request for the page that is already loading passes this check.
        if (index != mLoadingIndex && mPages.getOrNull(mLoadingIndex)?.isLoading == true) {
            mPendingIndex = index
            mPendingPage = page
            return
        }
        mLoadingIndex = index
        discoverPage.isLoading = true
        // The result arrives through mDiscovers and the end of the request through
        // showRefreshIcon.
        mViewModel?.getDisData(discoverPage.category.id, page, mPageSize)
    }

    /**
     * Opens the item's page; an item with a station also gets the "go there" bar of WebActivity.
     */
    private fun openDiscover(discover: Discover) {
        // An item without a URL ignores the click.
        if (discover.url.isEmpty()) return
        attachActivity?.let {
            WebArgs(discover.url, discover.title,
                discover = if (discover.stationName.isNotEmpty()) discover else null).launch(it)
        }
    }

    /**
     * One category: its list view, its items and how far it has been loaded.
     */
    private inner class DiscoverPage(val category: Category) {
        val data = ArrayList<Discover>()
        /**
         * Number of the last page loaded; a scroll to the end asks for the one after it.
         */
        var curPage = 1
        var hasMore = true
        var isLoading = false

        val controller = object : TypedEpoxyController<List<Discover>>() {
            override fun buildModels(list: List<Discover>?) {
                // Model ids are list positions, so after a page-1 reload the model at a position
                // is rebound to the new item there.
                list?.forEachIndexed { index, discover ->
                    DiscoverEpoxyModel_()
                        .id(index)
                        .discover(discover)
                        .listener(View.OnClickListener { openDiscover(discover) })
                        .addTo(this)
                }
            }
        }

        /**
         * Built once per DiscoverPage with requireContext, so pages can only be created while the
         * fragment is attached.
         */
        val recyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = controller.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for once the end of the list is reached.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !isLoading) {
                        // indexOf gives this page's current tab; it is -1 once a new category list
                        // has dropped the page, and loadPage then does nothing.
                        loadPage(mPages.indexOf(this@DiscoverPage), curPage + 1)
                    }
                }
            })
        }
    }

    private inner class DiscoverPagerAdapter : PagerAdapter() {
        override fun getCount() = mPages.size

        /**
         * The key object returned by instantiateItem is the view itself.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getPageTitle(position: Int): CharSequence = mPages[position].category.name

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The same RecyclerView is reused each time; destroyItem detaches it first, since a
            // view can have only one parent.
            val view = mPages[position].recyclerView
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
