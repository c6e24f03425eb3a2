package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.epoxymodel.ExchangeAllItemModel_
import valvavik.cocc.cocc_cdids.epoxymodel.ExchangeAllTitleModel_
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeAllViewModel
import com.airbnb.epoxy.TypedEpoxyController

/**
 * Goods shown in the first group: on sale (1) or opening later (2); every other status is listed
 * under the "not exchangeable" heading.
 */
private fun ExchangeBean.canExchange() = exchangeStatus == 1 || exchangeStatus == 2

/**
 * 全部兑换商品：every goods item of the points shop in two columns, the exchangeable ones first,
 * each under its heading. A tap opens ExchangeDetailActivity. Started from MemberCentreActivity.
 */
class ExchangeAllActivity : BaseListActivity<ExchangeAllViewModel, ExchangeBean>() {

    /**
     * The controller receives the same column count, so headings can span the whole row.
     */
    private val mSpanCount = 2

    override fun providerViewModel(): Class<ExchangeAllViewModel> = ExchangeAllViewModel::class.java

    override fun providerTitle(): Int = R.string.member_centre_all_goods

    override fun providerLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, mSpanCount)

    override fun providerItemDecoration(): RecyclerView.ItemDecoration? = null

    /**
     * The whole list comes in one response, so there is no next page.
     */
    override fun setCanLoadMore(): Boolean = false

    override fun loadData() {
        mViewModel?.getAllExchangeGoods()
    }

    override fun refresh() {
        // A refresh reloads the whole shop, since there are no pages.
        loadData()
    }

    override fun initController(controller: TypedEpoxyController<List<ExchangeBean>>) {
        // Headings span the full row; the span sizes come from the models.
        controller.spanCount = mSpanCount
        (findViewById<RecyclerView>(R.id.rlv_content).layoutManager as? GridLayoutManager)?.spanSizeLookup =
            controller.spanSizeLookup
        super.initController(controller)
    }

    override fun providerController(): TypedEpoxyController<List<ExchangeBean>> =
        object : TypedEpoxyController<List<ExchangeBean>>() {
            override fun buildModels(data: List<ExchangeBean>?) {
                // partition keeps the server's order within each group. Null data gives no groups
                // at all.
                val (enabled, disabled) = (data ?: emptyList()).partition { it.canExchange() }
                addGroup(true, enabled)
                addGroup(false, disabled)
            }

            private fun addGroup(canExchange: Boolean, goods: List<ExchangeBean>) {
                // An empty group gets no heading.
                if (goods.isEmpty()) return
                // Heading ids differ by group (1 for exchangeable, 0 for not), so both headings
                // can appear together.
                ExchangeAllTitleModel_()
                    .id("title", if (canExchange) 1L else 0L)
                    .canExchange(canExchange)
                    .spanSizeOverride { totalSpanCount, _, _ -> totalSpanCount }
                    .addTo(this)
                // Item ids are the goods ids, so each goods id has to be unique across both
                // groups.
                goods.forEach { bean ->
                    ExchangeAllItemModel_()
                        .id(bean.id.toLong())
                        .bean(bean)
                        .listener(View.OnClickListener {
                            startActivityWithBundle(ExchangeDetailActivity::class.java, Bundle().apply {
                                // ExchangeDetailActivity reads the goods id under
                                // FLAG_JUMP_EXCHANGE_DETAIL.
                                putInt(FLAG_JUMP_EXCHANGE_DETAIL, bean.id)
                            })
                        })
                        .addTo(this)
                }
            }
        }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mAllGoods?.observe(this, Observer {
            // Each response is the whole shop, so it replaces what was shown.
            mData.clear()
            setDatas(it)
        })
    }
}
