package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BasePageViewModel
import valvavik.cocc.cocc_cdids.widget.recyclerview.EmptyRecyclerView
import valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration.LinearDividerItemDecoration
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * description:
 * 基类Activity，统一 1、是否添加返回键 2、标题
 * 提供 初始化 默认 RecyclerView，默认为 LinearLayoutManager,默认方向为 VERTICAL，默认添加分割线
 * 添加上拉加载下拉刷新，需要分页转递方法 @see[setCanRefresh] or [setCanLoadMore]
 */
abstract class BaseListActivity<V : BasePageViewModel, D> : BaseActivity<V>() {

    var mController: TypedEpoxyController<List<D>>? = null

    protected var mData: MutableList<D> = ArrayList()

    var mIsLoadingMore = false
    private var mIsHasMoreData = true

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerLayoutId(): Int = R.layout.activity_base_list

    override fun initWidget() {
        findViewById<SmartRefreshLayout>(R.id.srl_activity_list).apply {
            // These take their values from the overridable flags once, at setup. Use
            // setRefreshEnable to change them later.
            setEnableRefresh(setCanRefresh())
            setEnableLoadMore(setCanLoadMore())
            setOnRefreshListener {
                mIsLoadingMore = false
                refresh()
            }
            setOnLoadMoreListener {
                mIsLoadingMore = true
                loadMore()
            }
        }
        findViewById<EmptyRecyclerView>(R.id.rlv_content).apply {
            layoutManager = providerLayoutManager()
        }
        providerEmptyView()?.apply {
            // Attaching the empty view to the RecyclerView lets that widget switch between the
            // list and the placeholder as the adapter changes.
            this@BaseListActivity.findViewById<EmptyRecyclerView>(R.id.rlv_content).emptyView = this
            setOnClickListener {
                onEmptyViewClick()
            }
            // A value of 0 means no custom text, and the empty view's default text is kept.
            if (providerEmptyText() > 0) {
                findViewById<TextView>(R.id.view_empty).apply {
                    setText(providerEmptyText())
                }
            }
        }
        providerItemDecoration()?.apply { findViewById<EmptyRecyclerView>(R.id.rlv_content).addItemDecoration(this) }
        findViewById<TextView>(R.id.network_error_retry).setOnClickListener {
            // The error view is hidden before retrying, so the list or empty view can show again
            // if the retry succeeds.
            providerNetworkErrorView()?.isVisible = false
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, which presumably builds the widgets through initWidget,
        // so the refresh listeners and list exist before the first load.
        loadData()
    }

    /**
     * 加载数据，在 onCreate 及网络异常点击重试时调用
     */
    abstract fun loadData()

    /**
     * [setCanRefresh]
     * @return 是否绑定 EmptyView 的列表 默认 根据 layout 中 id 拿 ViewStub
     * 重写时自行拓展未空时的布局
     */
    open fun providerEmptyView(): View? = findViewById(R.id.vs_empty)

    /**
     * [setCanRefresh]
     * @return 是否绑定 网络异常时的列表 默认 根据 layout 中 id 拿 ViewStub
     * 重写时自行拓展未空时的布局
     */
    open fun providerNetworkErrorView(): View? = findViewById(R.id.network_error_fragment_list)

    /**
     * [setCanRefresh]
     * 绑定 controller 到列表并设置当前数据
     */
    open fun initController(controller: TypedEpoxyController<List<D>>) {
        mController = controller
        findViewById<EmptyRecyclerView>(R.id.rlv_content).adapter = controller.adapter
        //绑定数据
        mController?.setData(mData)
    }

    /**
     * [setCanRefresh]
     * 设置列表数据
     */
    fun setDatas(response: ArrayList<D>?) {
        addData(response)
        // The controller is created lazily on the first call, with the data already merged into
        // mData, so the first bind shows that page at once.
        val controller = mController
        if (controller != null)
            controller.setData(mData)
        else {
            //初始化
            initController(providerController())
        }
        // This call runs after every result, including empty ones, so the refresh or load-more
        // spinner never stays stuck.
        setSmartRefreshResetState()
    }

    private fun setSmartRefreshResetState() {
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> smartRefreshLayout.finishRefresh()
            // Once load-more has returned an empty page, mIsHasMoreData is false, so the footer
            // closes in the no-more-data state instead of staying ready for another page.
            RefreshState.Loading -> if (mIsHasMoreData) smartRefreshLayout.finishLoadMore() else smartRefreshLayout.finishLoadMoreWithNoMoreData()
            else -> Unit
        }
    }

    private fun addData(response: ArrayList<D>?) {
        // A null page and an empty page are handled the same way. Neither one touches mData while
        // loading more, so a failed load-more keeps the items already shown.
        if (response?.isNotEmpty() == true) {
            // A refresh or first load replaces the list and a load-more appends to it.
            // mIsLoadingMore must therefore be set before the data arrives, as the refresh and
            // load-more listeners do.
            if (!mIsLoadingMore) {
                //如果不是加载更多，则为刷新状态
                mData.clear()
            }
            mData.addAll(response)
        } else {
            // An empty result while loading more means the list has reached its end. An empty
            // result on refresh or on the first load clears the list and shows the empty view instead.
            if (mIsLoadingMore) mIsHasMoreData = false else {
                mData.clear()
                providerEmptyView()?.isVisible = true
            }
        }
    }


    /**
     * [setCanRefresh]
     * @return 是否需要刷新
     */
    open fun setCanRefresh(): Boolean = true

    /**
     * [setCanLoadMore]
     * @return 是否需要加载更多
     */
    open fun setCanLoadMore(): Boolean = true

    open fun setRefreshEnable(canRefresh:Boolean = true,canLoadMore:Boolean = true){
        findViewById<SmartRefreshLayout>(R.id.srl_activity_list).apply {
            setEnableRefresh(canRefresh)
            setEnableLoadMore(canLoadMore)
        }
    }


    override fun setCenterTitle() {
        // 0 means no title resource, and in that case the toolbar title keeps its layout value.
        if (providerTitle() > 0) findViewById<TextView>(R.id.top_title).apply {
            if (providerTitle() > 0) setText(providerTitle())
        }
    }

    /**
     * [setCanRefresh]
     * @return 设置背景色 默认 白色
     */
    open fun setListViewBackGroundColor(): Int = Color.WHITE

    /**
     * [setCanRefresh]
     * @return 设置 LayoutManager,示例如下
     *  return GridLayoutManager(this,3)
     *  return LinearLayoutManager(this)
     */
    open fun providerLayoutManager(): androidx.recyclerview.widget.RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    /**
     * [setCanRefresh]
     * @return 返回列表 controller
     */
    abstract fun providerController(): TypedEpoxyController<List<D>>

    override fun setHomeAsUpEnabled(): Boolean = true

    /**
     * [setCanRefresh]
     * @return 返回分割线高度
     */
    open fun providerDividerHeight(): Int = R.dimen.divider_height

    /**
     * [setCanRefresh]
     * @return 空布局提示文字
     */
    open fun providerEmptyText(): Int = 0

    /**
     * [setCanRefresh]
     * @return 分割线颜色
     */
    open fun providerDividerColor(): Int = android.R.color.white

    /**
     * [setCanRefresh]
     * @return 分割线实现
     */
    @SuppressLint("ResourceType")
    open fun providerItemDecoration(): androidx.recyclerview.widget.RecyclerView.ItemDecoration? =
            LinearDividerItemDecoration.Builder().run {
                setDividerColor(ContextCompat.getColor(this@BaseListActivity, providerDividerColor()))
                setDividerHeight(this@BaseListActivity.resources.getDimensionPixelSize(providerDividerHeight()))
                build()
            }

    /**
     * [setCanRefresh]
     * @return 空布局点击事件
     */
    open fun onEmptyViewClick() {

    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // This lets the view model end the spinner on its own, for example after a failed
            // request that never reaches setDatas.
            showRefreshIcon.observe(this@BaseListActivity, Observer {
                setSmartRefreshResetState()
            })
            netWorkError.observe(this@BaseListActivity, Observer { error ->
                if (mController?.currentData == null)
                //尚无数据时，显示网络异常 view
                    providerNetworkErrorView()?.isVisible = error
            })
        }
    }

    /**
     * [setCanRefresh]
     * 控件加载更多回调
     */
    open fun loadMore() {

    }

    /**
     * [setCanRefresh]
     * 控件下拉刷新回调
     */
    open fun refresh() {

    }

    /**
     * Call this when paging restarts from the first page. Without it, the footer keeps its
     * no-more-data state and load-more stays blocked after a refresh.
     */
    fun resetLoadNoMore() {
        if (!mIsHasMoreData) {
            findViewById<SmartRefreshLayout>(R.id.srl_activity_list).resetNoMoreData()
            mIsHasMoreData = true
        }
    }


}
