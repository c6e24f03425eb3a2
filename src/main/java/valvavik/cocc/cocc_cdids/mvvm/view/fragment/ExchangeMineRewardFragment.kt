/*
 * Shows the user's exchanged rewards as a list grouped under month headings. A refresh or load
 * calls the view model's getMyRewards; the observer in subscribeUi then replaces the list contents
 * through setDatas. The Epoxy controller turns that list into heading and item models. Tapping an
 * item opens the detail screen with that result.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.epoxymodel.ExchangeMineItemModel_
import valvavik.cocc.cocc_cdids.epoxymodel.ExchangeMineTitleModel_
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ExchangeMineDetailRewardActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeMineRewardViewModel

import com.airbnb.epoxy.TypedEpoxyController

/**
 * 我的兑换页面
 */
class ExchangeMineRewardFragment : BaseListFragment<ExchangeMineRewardViewModel, ExchangeResult>() {
    companion object {
        fun newInstance(): ExchangeMineRewardFragment = ExchangeMineRewardFragment()
    }

    override fun providerViewModel(): Class<ExchangeMineRewardViewModel> =
        ExchangeMineRewardViewModel::class.java

    override fun providerEmptyView(): View? {
        // requireView means this only works once the fragment's view exists. The empty layout is
        // inflated into the list's frame, and that frame is returned.
        val viewGroup = requireView().findViewById<FrameLayout>(R.id.fl_base_list)
        layoutInflater.inflate(R.layout.empty_woman, viewGroup)
        return viewGroup
    }

    override fun providerController(): TypedEpoxyController<List<ExchangeResult>> =
        object : TypedEpoxyController<List<ExchangeResult>>() {
            override fun buildModels(data: List<ExchangeResult>?) {
                // A heading is added only when the month differs from the previous item's month.
                // Headings therefore group consecutive items only, so the data must already be
                // ordered by date. For months Jan, Jan, Feb, headings come before index 0 and
                // index 2.
                var timeTitle = ""
                data?.forEachIndexed { index, result ->
                    val time = result.createdAt.formatDate("yyyy年M月")
                    if (index == 0 || timeTitle != time) {
                        // Heading ids are -index-1 (index 0 gives -1, index 2 gives -3). They stay
                        // negative so they never clash with item ids, which use the index (0 and
                        // up).
                        ExchangeMineTitleModel_()
                                .id(-index - 1)
                                .time(time)
                                .addTo(this)
                        timeTitle = time
                    }
                    ExchangeMineItemModel_()
                            .id(index)
                            .bean(result)
                            .listener { _, _, _, _ ->
                                activity?.also {
                                    val bundle = Bundle()
                                    // The whole result is passed to the detail screen under the
                                    // key "detail". putSerializable requires ExchangeResult to be
                                    // Serializable.
                                    bundle.putSerializable("detail", result)
                                    it.startActivityWithBundle(
                                        ExchangeMineDetailRewardActivity::class.java,
                                        bundle
                                    )
                                }
                            }
                            .addTo(this)
                }
            }
        }

    override fun initWidget() {
        super.initWidget()
        setRefreshEnable(true, false)
    }

    override fun loadData() {
        mViewModel?.getMyRewards()
    }

    override fun refresh() {
        loadData()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Each emission replaces the list rather than appending to it. The observer is bound to
        // the fragment's lifecycle.
        mViewModel?.mMyRewards?.observe(this, Observer {
            mData.clear()
            setDatas(it)
        })
    }
}
