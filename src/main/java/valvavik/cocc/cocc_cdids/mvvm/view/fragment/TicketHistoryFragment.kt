/*
 * Shows one category of ticket history as a list. The category id travels through the fragment
 * arguments into categoryId, which is passed to the view model for the first page and for every
 * further page. The view model's mHistoryTickets list is handed to the base list through setDatas.
 * The Epoxy controller turns each ticket into a row whose click opens the detail screen.
 * Pull-to-refresh is turned off, so loading is driven only by loadData and loadMore.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.epoxymodel.MyTicketItemModel_
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyTicketDetailsActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyTicketHistoryViewModel

import com.airbnb.epoxy.TypedEpoxyController

class TicketHistoryFragment : BaseListFragment<MyTicketHistoryViewModel, MyTicket>() {

    companion object {
        // 1：已完成  3：过期
        const val TYPE_FINISHED = 1
        const val TYPE_DEADLINE = 3
        /**
         * Stores the category under the same key that getBundleData reads back, so the two keys
         * must stay identical.
         */
        fun newInstance(categoryId: Int) = TicketHistoryFragment().apply {
            arguments = Bundle().apply {
                putInt("categoryId", categoryId)
            }
        }
    }

    override fun providerViewModel() = MyTicketHistoryViewModel::class.java

    override fun providerController(): TypedEpoxyController<List<MyTicket>> = object :
        TypedEpoxyController<List<MyTicket>>() {

        // Row ids are list positions. categoryId is read when models are built, not when the
        // controller is created, so rows use the category already taken from the arguments.
        override fun buildModels(datas: List<MyTicket>?) {
            datas?.forEachIndexed { index, ticket ->
                MyTicketItemModel_()
                    .id(index)
                    .mTicket(ticket)
                    .hasHistory(true)
                    .mStatus(categoryId)
                    .mListener { _, _, _, _ ->
                        activity?.startActivityWithBundle(
                            MyTicketDetailsActivity::class.java,
                            Bundle().apply {
                                putSerializable("ticket", ticket)
                                putBoolean("isHistory", true)
                                // Only the TYPE_DEADLINE category (3) marks the opened ticket as
                                // expired; TYPE_FINISHED (1) passes false.
                                putBoolean("isExpired", categoryId == TYPE_DEADLINE)
                            }
                        )
                    }
                    .addTo(this)
            }
        }
    }


    /**
     * Stays -1 when the fragment has no arguments, and that value is then sent to the view model.
     */
    private var categoryId: Int = -1

    override fun getBundleData() {
        arguments?.let {
            categoryId = it.getInt("categoryId")
        }
    }

    override fun initWidget() {
        super.initWidget()

        val paddingValue = 16.dpToPx()
        // Adds 16dp of horizontal padding and no vertical padding; view!! requires the fragment
        // view to exist when initWidget runs.
        view!!.findViewById<RecyclerView>(R.id.rlv_content).setPadding(paddingValue, 0, paddingValue, 0)
        setRefreshEnable(false)
    }

    override fun loadData() {
        mViewModel?.getHistoryFirst(categoryId)
    }

    override fun loadMore() {
        mViewModel?.getHistoryMore(categoryId)
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.mHistoryTickets?.observe(this, Observer {
            setDatas(it)
        })
    }


}
