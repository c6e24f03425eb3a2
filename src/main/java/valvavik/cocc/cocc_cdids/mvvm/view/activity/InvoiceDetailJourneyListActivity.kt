/*
 * Lists the journeys of one invoice in a paged list built on BaseListActivity. getBundleData takes
 * the invoice id and user id from the intent. loadData and loadMore pass both values to the view
 * model's first-page and next-page requests, and refresh just repeats the first-page load. Each
 * list the view model emits goes to setDatas, and the Epoxy controller builds one model per
 * journey from it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.InvoiceJourney
import valvavik.cocc.cocc_cdids.epoxymodel.InvoiceDetailJourneyModel_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceDetailListViewModel
import valvavik.cocc.cocc_cdids.widget.recyclerview.EmptyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController

class InvoiceDetailJourneyListActivity : BaseListActivity<InvoiceDetailListViewModel, InvoiceJourney>() {

    private var mInvoiceId: Int? = null
    private var mUserId: String? = null

    override fun providerViewModel(): Class<InvoiceDetailListViewModel> = InvoiceDetailListViewModel::class.java

    override fun providerTitle() = R.string.invoice_detail_journey_list

    override fun setCanRefresh() = false

    override fun setHomeAsUpEnabled() = true

    override fun getBundleData() {
        // A missing "id" extra becomes -1, so both requests always receive a non-null id.
        mInvoiceId = intent.getIntExtra("id", -1)
        mUserId = intent.getStringExtra("userId")
    }

    override fun providerController(): TypedEpoxyController<List<InvoiceJourney>> {
        return object : TypedEpoxyController<List<InvoiceJourney>>() {
            override fun buildModels(data: List<InvoiceJourney>?) {
                // Model ids come from the list position, so a journey's id changes if its position
                // changes. A null list builds no models.
                data?.forEachIndexed { index, detail ->
                    InvoiceDetailJourneyModel_()
                            .id(index)
                            .detail(detail)
                            .addTo(this)
                }
            }
        }
    }

    override fun providerItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun initWidget() {
        super.initWidget()
        findViewById<EmptyRecyclerView>(R.id.rlv_content).setBackgroundResource(R.color.default_bg)
    }

    override fun loadData() {
        mViewModel?.getInvoiceDetailListFirst(mUserId, mInvoiceId)
    }

    override fun refresh() {
        loadData()
    }

    override fun loadMore() {
        mViewModel?.getInvoiceDetailListMore(mUserId, mInvoiceId)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Only rep.list is used from each emitted response.
        mViewModel?.mList?.observe(this, Observer { rep ->
            setDatas(rep.list)
        })
    }
}
