/*
 * Shows a ticket list that arrives through newInstance. getBundleData reads the list back from the
 * arguments into mTickets. initWidget then binds the RecyclerView to the Epoxy controller, shows
 * the empty text when there are no tickets and hands the list to the controller. Because
 * initWidget reads mTickets, it shows an empty page unless getBundleData has run before it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Ticket
import valvavik.cocc.cocc_cdids.epoxymodel.TicketOnlineModel_
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.OnlineTicketsDetailsActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import com.airbnb.epoxy.TypedEpoxyController

/**
 * One tab of OnlineTicketsActivity: the tickets of one category as cards; tapping a card opens
 * OnlineTicketsDetailsActivity with the ticket under the "ticket" extra.
 */
class OnlineTicketsFragment : BaseFragment<BaseViewModel>() {

    companion object {
        /**
         * Argument key that newInstance writes and getBundleData reads; both must use the same
         * key.
         */
        private const val TICKETS = "tickets"

        /**
         * The rows go through arguments, so they are kept when the system recreates the page.
         */
        fun newInstance(rows: ArrayList<Ticket>) = OnlineTicketsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(TICKETS, rows)
            }
        }
    }

    /**
     * Starts empty, so initWidget never sees null even when no arguments were given.
     */
    private var mTickets: List<Ticket> = emptyList()

    private val mController = object : TypedEpoxyController<List<Ticket>>() {
        override fun buildModels(tickets: List<Ticket>?) {
            tickets?.forEach { ticket ->
                TicketOnlineModel_()
                    .id(ticket.id.toLong())
                    .ticket(ticket)
                    .listener(View.OnClickListener {
                        // A tap while the fragment has no activity does nothing.
                        activity?.startActivityWithBundle(
                            OnlineTicketsDetailsActivity::class.java,
                            Bundle().apply { putSerializable("ticket", ticket) }
                        )
                    })
                    .addTo(this)
            }
        }
    }

    override fun providerLayoutId(): Int = R.layout.fragment_online_tickets

    @Suppress("UNCHECKED_CAST")
    override fun getBundleData() {
        // Missing arguments, or a value of another type, fall back to an empty list; the cast does
        // not check the element type.
        mTickets = (arguments?.getSerializable(TICKETS) as? ArrayList<Ticket>) ?: emptyList()
    }

    override fun initWidget() {
        requireView().findViewById<RecyclerView>(R.id.rv_online_tickets).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mController.adapter
        }
        // Decided once from the list read at start; nothing here updates it later.
        requireView().findViewById<TextView>(R.id.tv_empty_online_tickets).visibility =
            if (mTickets.isEmpty()) View.VISIBLE else View.GONE
        // setData makes Epoxy rebuild its models from mTickets, which runs buildModels above.
        mController.setData(mTickets)
    }
}
