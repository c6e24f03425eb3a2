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
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ExchangeMineDetailIntegralActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeMineIntegralViewModel

import com.airbnb.epoxy.TypedEpoxyController

/**
 * 我的积分兑换页面：the goods the user exchanged with points, grouped by month. A tap opens
 * ExchangeMineDetailIntegralActivity, which loads the exchange record by its id (Int extra "detail").
 */
class ExchangeMineIntegralFragment : BaseListFragment<ExchangeMineIntegralViewModel, ExchangeResult>() {
    companion object {
        fun newInstance(): ExchangeMineIntegralFragment = ExchangeMineIntegralFragment()
    }

    override fun providerViewModel(): Class<ExchangeMineIntegralViewModel> =
        ExchangeMineIntegralViewModel::class.java

    override fun providerEmptyView(): View? {
        val viewGroup = requireView().findViewById<FrameLayout>(R.id.fl_base_list)
        // Inflated once into the list container, which then serves as the empty view.
        if (viewGroup.childCount == 0) {
            // The check keeps repeated calls from inflating a second copy into the container.
            layoutInflater.inflate(R.layout.empty_woman, viewGroup)
        }
        return viewGroup
    }

    override fun providerController(): TypedEpoxyController<List<ExchangeResult>> =
        object : TypedEpoxyController<List<ExchangeResult>>() {
            override fun buildModels(data: List<ExchangeResult>?) {
                // The month of the previous record. A heading is added whenever the month changes,
                // so records of one month must be adjacent to share a heading. Records from the
                // same month of different years get different headings.
                var timeTitle = ""
                data?.forEachIndexed { index, result ->
                    val time = result.createdAt.formatDate("yyyy年M月")
                    // A month heading goes before the first record of each month; the server
                    // lists the records newest first.
                    if (index == 0 || timeTitle != time) {
                        // Heading ids are negative (index 0 gives -1, index 5 gives -6), so they
                        // never clash with item ids, which are the non-negative indexes.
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
                                    bundle.putInt("detail", result.id)
                                    it.startActivityWithBundle(
                                        ExchangeMineDetailIntegralActivity::class.java,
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
        // The whole list comes in one response, so only pull-to-refresh is offered.
        setRefreshEnable(true, false)
    }

    override fun loadData() {
        mViewModel?.getAllMyGoods()
    }

    override fun refresh() {
        // There is no paging, so a refresh reloads the whole list.
        loadData()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mMyGoods?.observe(this, Observer {
            // Each response replaces the list, so a refresh never duplicates rows.
            mData.clear()
            setDatas(it)
        })
    }
}
