/*
 * Shows a paged points history list on top of BaseListActivity. loadData asks
 * IntegralHistoryViewModel for the history, and loadMore asks with true for the following page.
 * Each emission of mIntegralHistory goes to setDatas. The Epoxy controller then turns every item
 * into either a time header or a points row.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.IntegralHistory
import valvavik.cocc.cocc_cdids.epoxymodel.IntegralEpoxyModel_
import valvavik.cocc.cocc_cdids.epoxymodel.IntegralTimeEpoxyModel_
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.IntegralHistoryViewModel
import com.airbnb.epoxy.TypedEpoxyController

class IntegralHistoryActivity :
    BaseListActivity<IntegralHistoryViewModel, IntegralHistory>() {
    override fun providerViewModel(): Class<IntegralHistoryViewModel> =
        IntegralHistoryViewModel::class.java

    override fun loadData() {
        mViewModel?.getIntegralHistory()
    }

    override fun loadMore() {
        mViewModel?.getIntegralHistory(true)
    }

    override fun providerController(): TypedEpoxyController<List<IntegralHistory>> {
        return object : TypedEpoxyController<List<IntegralHistory>>() {
            override fun buildModels(data: List<IntegralHistory>?) {
                // Each model's id is the item's list index, so a header at index 0 and a row at
                // index 1 get ids 0 and 1. The ids stay unique only while the list order stays
                // fixed.
                data?.forEachIndexed { position, item ->
                    // entries with a show time are rendered as time headers
                    (item.showTime != null).thenNoResult {
                        IntegralTimeEpoxyModel_()
                            .id(position)
                            .time(item.showTime)
                            .addTo(this)
                    }.elseNoResult {
                        // Items with a null showTime become ordinary rows showing name, points and
                        // type.
                        IntegralEpoxyModel_()
                            .id(position)
                            .name(item.name)
                            .integral(item.integral)
                            .type(item.type)
                            .addTo(this)
                    }
                }
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The whole emitted list is passed to setDatas; this class does not clear mData first.
        mViewModel?.mIntegralHistory?.observe(this, Observer {
            setDatas(it)
        })
    }

    /**
     * Pull-to-refresh is turned off, so new data comes only from the first load and from loadMore.
     */
    override fun setCanRefresh(): Boolean {
        return false
    }

    /**
     * Items are separated by white 10dp gaps rather than visible lines.
     */
    override fun providerDividerColor(): Int = android.R.color.white

    override fun providerDividerHeight(): Int = R.dimen.divider10dp

    override fun providerTitle(): Int = R.string.integral_history
}
