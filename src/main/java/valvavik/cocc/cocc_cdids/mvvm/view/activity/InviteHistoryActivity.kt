/*
 * Shows the invite history as one list with no paging. loadData asks InviteHistoryViewModel for
 * the data, and both the first load and refresh go through it. Each emission of mInviteHistoryData
 * replaces the shown list. Every item becomes one InviteHistoryEpoxyModel_ row.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InviteHistory
import valvavik.cocc.cocc_cdids.epoxymodel.InviteHistoryEpoxyModel_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InviteHistoryViewModel
import com.airbnb.epoxy.TypedEpoxyController

class InviteHistoryActivity : BaseListActivity<InviteHistoryViewModel, InviteHistory>() {
    override fun providerViewModel(): Class<InviteHistoryViewModel> {
        return InviteHistoryViewModel::class.java
    }

    /**
     * Paging is off, so the whole history must come in the single loadData response.
     */
    override fun setCanLoadMore(): Boolean = false

    override fun loadData() {
        mViewModel?.getInviteData()
    }

    override fun providerController(): TypedEpoxyController<List<InviteHistory>> {
        return object : TypedEpoxyController<List<InviteHistory>>() {
            override fun buildModels(data: List<InviteHistory>?) {
                data?.forEachIndexed { position, item ->
                    InviteHistoryEpoxyModel_()
                        .id(position)
                        .inviteHistory(item)
                        .addTo(this)
                }
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mInviteHistoryData?.observe(this, Observer {
            // mData is cleared before setDatas, so a refresh replaces the list instead of adding
            // the same entries a second time.
            mData.clear()
            setDatas(it)
        })
    }

    /**
     * A refresh runs the same full request as the first load.
     */
    override fun refresh() {
        loadData()
    }

    override fun providerTitle(): Int {
        return R.string.invite_history_title
    }
}
