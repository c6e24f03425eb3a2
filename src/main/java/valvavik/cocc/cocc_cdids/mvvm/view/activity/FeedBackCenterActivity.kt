/*
 * Shows the station feedback list as a pull-to-refresh list with paging, backed by
 * StationFeedBackViewModel. The retry button, a pull-to-refresh, widget setup and every resume all
 * request page 1 through loadData, while load-more asks the view model for the next page. Results
 * come back through the view model's mFeedBackList LiveData, observed in subscribeUi. The observer
 * uses the view model's mCurPage to choose between replacing and appending, then feeds setData,
 * which keeps the activity's own accumulated list and builds the Epoxy controller when the first
 * data arrives. Tapping a row opens StationFeedBackResponseActivity with that row under the
 * "feedback" key.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.epoxymodel.FeedBackCenterEpoxyModel_
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationFeedBackViewModel
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_feed_back_center.*
import java.io.Serializable

class FeedBackCenterActivity : BaseActivity<StationFeedBackViewModel>() {
    override fun providerLayoutId(): Int = R.layout.activity_feed_back_center
    override fun providerToolbar(): Toolbar = top_toolbar
    override fun providerViewModel(): Class<StationFeedBackViewModel> = StationFeedBackViewModel::class.java
    override fun setHomeAsUpEnabled() = true
    override fun isSetInnerLayoutFullScreen(): Boolean = true

    /**
     * Stays true until load-more is first triggered or an empty first result has been shown, so
     * the empty view appears for an empty initial load and not for an empty later page.
     */
    private var mIsFirst = true

    /**
     * Rows accumulated across pages; cleared only when page 1 arrives, and handed to the
     * controller as its data.
     */
    private val mFeedBackList: MutableList<FeedBackList> = mutableListOf()
    /**
     * Null until the first data arrives; setData creates it then and attaches its adapter to the
     * list.
     */
    private var controller: TypedEpoxyController<List<FeedBackList>>? = null

    override fun initWidget() {
        network_error_retry.setOnClickListener { loadData() }
        srl_activity_list.setOnRefreshListener { loadData() }
        srl_activity_list.setOnLoadMoreListener {
            mIsFirst = false
            mViewModel?.getMoreDiscoverData()
        }
        rlv_content.run {
            layoutManager = LinearLayoutManager(this@FeedBackCenterActivity, LinearLayoutManager.VERTICAL, false)
        }
        loadData()
    }

    /**
     * Reloads page 1 on each resume, so coming back to this screen replaces the rows instead of
     * appending to them.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        mViewModel?.getFeedBackList(1)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            netWorkError.observe(this@FeedBackCenterActivity, Observer { error ->
                network_error_fragment_list.visibility = if (error) View.VISIBLE else View.GONE
            })
            // Inside apply this name resolves to the view model's LiveData, not to the activity's
            // list of the same name.
            mFeedBackList.observe(this@FeedBackCenterActivity, Observer { list ->
                finishRefresh(true)
                // Once shown, the empty view is hidden again when a later result brings items.
                if (mIsFirst && (list == null || list.size == 0)) {
                    vs_empty.visibility = View.VISIBLE
                    mIsFirst = false
                } else if (list != null && list.size > 0) {
                    vs_empty.visibility = View.GONE
                }
                list?.let {
                    // Page 1 replaces the accumulated rows; any later page is appended to them.
                    if (mCurPage == 1) {
                        setData(list, true)
                    } else {
                        (list.size == 0).thenNoResult {
                            // An empty later page ends load-more in the no-more-data state instead
                            // of appending nothing.
                            srl_activity_list.finishLoadMoreWithNoMoreData()
                        } elseNoResult {
                            setData(list)
                            srl_activity_list.finishLoadMore()
                        }
                    }
                }
            })
        }
    }

    // set data
    private fun setData(response: ArrayList<FeedBackList>, isFirst: Boolean = false) {
        if (isFirst) {
            mFeedBackList.clear()
        }
        mFeedBackList.addAll(response)
        controller?.setData(mFeedBackList) ?: let {
            controller = object : TypedEpoxyController<List<FeedBackList>>() {
                override fun buildModels(data: List<FeedBackList>?) {
                    // Ids follow the position in the accumulated list: a first page of 10 rows
                    // gets ids 0 to 9, and an appended second page of 5 rows gets 10 to 14.
                    data?.forEachIndexed { index, list1 ->
                        FeedBackCenterEpoxyModel_()
                                .id(index)
                                .feedback(list1)
                                .listener { model, holder, view, position ->
                                    val bundle = Bundle()
                                    // The whole row object is passed to the next screen through
                                    // the bundle as a Serializable.
                                    bundle.putSerializable("feedback", list1 as Serializable)
                                    startActivityWithBundle(this@FeedBackCenterActivity, StationFeedBackResponseActivity::class.java, bundle)

                                }
                                .addTo(this)
                    }
                }
            }
            rlv_content.adapter = controller?.adapter
            controller?.setData(mFeedBackList)
        }
    }

    /**
     * Acts only while a pull-to-refresh is in progress, and in that case also closes any pending
     * load-more.
     */
    private fun finishRefresh(success: Boolean) {
        if (srl_activity_list.state == RefreshState.Refreshing) {
            srl_activity_list.finishRefresh(success)
            srl_activity_list.finishLoadMore()
        }
    }
}
