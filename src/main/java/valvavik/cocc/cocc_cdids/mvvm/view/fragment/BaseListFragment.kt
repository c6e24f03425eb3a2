/*
 * Drives a pull-to-refresh list that is drawn by an Epoxy controller. The refresh and load-more
 * gestures set mIsLoadingMore and then call the subclass hooks refresh() or loadMore(). The
 * subclass later hands the results back through setDatas, which merges the page into mData, builds
 * the controller on first use and pushes mData to it. setDatas then closes the running animation
 * according to whether more data is expected. The empty view and the network-error view are
 * switched from the same flow and from the view model's netWorkError stream.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration.LinearDividerItemDecoration
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.fragment_list.*

abstract class BaseListFragment<V : BaseViewModel, D> : BaseFragment<V>() {

    // Stays null until the first setDatas call builds it through providerController(). Until then
    // updateController does nothing.
    private var mController: TypedEpoxyController<List<D>>? = null

    // Set by the gesture listeners before refresh() or loadMore(). addData reads it to decide
    // whether the next page replaces or extends mData, and it keeps its value until the next
    // gesture.
    private var mIsLoadingMore: Boolean = false

    protected var mData: MutableList<D> = arrayListOf()

    // Becomes false only when a load-more returns a null or empty page, which makes
    // setSmartRefreshResetState show the no-more-data footer. Any result that is not a load-more
    // sets it back to true.
    private var mIsHasMoreData = true

    override fun providerLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun initWidget() {
        srl_fragment_list.setOnRefreshListener {
            mIsLoadingMore = false

            refresh()
        }

        srl_fragment_list.setOnLoadMoreListener {
            mIsLoadingMore = true

            loadMore()
        }
        val contentBottomPadding = providerContentBottomPadding()
        // Only positive values are applied, so the default 0 leaves the layout's own padding
        // alone.
        if (contentBottomPadding > 0) {
            rlv_content.setPadding(0, 0, 0, contentBottomPadding)
        }

        rlv_content.layoutManager = providerLayoutManager()
        providerEmptyView()?.setOnClickListener {
            onEmptyViewClick()
        }

        providerItemDecoration()?.let {
            rlv_content.addItemDecoration(it)
        }

        // Retry hides the error view and reruns the fragment's initial loadData.
        network_error_retry.setOnClickListener {
            providerNetworkErrorView()?.apply {
                visibility = View.GONE
            }
            loadData()
        }
    }

    open fun providerEmptyView(): View? {
        return vs_empty
    }

    open fun providerNetworkErrorView(): View? {
        return network_error_fragment_list
    }

    open fun onEmptyViewClick() {

    }

    open fun refresh() {

    }

    open fun loadMore() {

    }

    open fun providerContentBottomPadding(): Int {
        return 0
    }

    fun updateController() {
        mController?.setData(mData)
    }

    open fun providerLayoutManager(): RecyclerView.LayoutManager {
        // The default manager never scrolls vertically; override it when the RecyclerView itself
        // must scroll.
        return object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    open fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        val dividerItemDecoration = LinearDividerItemDecoration.Builder().apply {
            setDividerColor(providerDividerColor())
            // providerDividerHeight returns a dimension resource id, which is converted to pixels
            // here.
            setDividerHeight(resources.getDimensionPixelSize(providerDividerHeight()))
        }.build()
        return dividerItemDecoration
    }

    abstract fun providerController(): TypedEpoxyController<List<D>>

    private fun addData(list: ArrayList<D>?) {
        //不是加载更多 或者是刷新操作 都需要清空之前的缓存
        if (!list.isNullOrEmpty()) {
            // On a refresh that returns 3 items while 20 are held, mData ends with those 3. On a
            // load-more it grows to 23.
            if (!mIsLoadingMore) {
                mData.clear()
                mIsHasMoreData = true
                srl_fragment_list.resetNoMoreData()
                (providerEmptyView() ?: vs_empty).visibility = View.GONE
            }

            mData.addAll(list)
        } else {
            // An empty first load or refresh clears the list and shows the empty view, or vs_empty
            // when no provider view exists. An empty load-more keeps the list and only marks the
            // end of the data.
            if (!mIsLoadingMore) {
                mData.clear()
                mIsHasMoreData = true
                srl_fragment_list.resetNoMoreData()
                if (providerEmptyView() == null) {
                    vs_empty.visibility = View.VISIBLE
                } else {
                    providerEmptyView()?.visibility = View.VISIBLE
                }
            } else {
                mIsHasMoreData = false
            }
        }
    }

    open fun setDatas(list: ArrayList<D>?) {
        addData(list)
        // The controller is created on the first result, and initController both attaches its
        // adapter and sets mData.
        if (mController != null) {
            mController?.setData(mData)
        } else {
            initController(providerController())
        }

        setSmartRefreshResetState()
    }

    open fun setSmartRefreshResetState() {
        // Only the animation that is running gets finished; in any other state nothing is touched.
        when (srl_fragment_list.state) {
            RefreshState.Refreshing -> srl_fragment_list.finishRefresh()
            RefreshState.Loading -> {
                if (mIsHasMoreData) {
                    //数据还能继续加载
                    srl_fragment_list.finishLoadMore()
                } else {
                    //数据已经加载完毕
                    srl_fragment_list.finishLoadMoreWithNoMoreData()
                }
            }
            else -> {

            }
        }
    }

    open fun initController(c: TypedEpoxyController<List<D>>) {
        this.mController = c
        rlv_content.adapter = c.adapter
        this.mController?.setData(mData)
    }

    open fun setRefreshEnable(enableRefresh: Boolean = true, enableLoadMore: Boolean = true) {
        srl_fragment_list.setEnableRefresh(enableRefresh)
        srl_fragment_list.setEnableLoadMore(enableLoadMore)
    }

    @SuppressLint("ResourceAsColor")
    open fun providerDividerColor(): Int {
        return android.R.color.white
    }

    open fun providerDividerHeight(): Int {
        return R.dimen.default_small_margin
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // The emitted value is ignored, and any emission just closes a running animation.
            showRefreshIcon.observe(this@BaseListFragment, Observer { showRefreshIcon ->

                setSmartRefreshResetState()
            })

            // The error view is toggled only while the controller holds no data, so a failed
            // refresh over an existing list keeps the list visible.
            netWorkError.observe(this@BaseListFragment, Observer { error ->
                if (mController?.currentData == null) {
                    providerNetworkErrorView()?.visibility = if (error) View.VISIBLE else View.GONE
                }
            })
        }
    }


}
