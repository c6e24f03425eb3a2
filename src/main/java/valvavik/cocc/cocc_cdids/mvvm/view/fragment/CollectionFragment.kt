/*
 * Shows one collection tab's items in a RecyclerView; the host hands them in through setData,
 * which may run before or after the view is built. Tapping a row opens station detail, or sends
 * MainActivity a route's first and last station, both parsed from stationNames. The cross asks for
 * confirmation, records the item in mDeleting and asks the view model to delete it. The
 * collectionStatus observer removes that item only when the answer reports it no longer collected,
 * then redraws the rows and the empty view.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseCollectionViewModel

/**
 * One tab of MyCollectionActivity: the collected stations or the collected routes. A station opens
 * its detail screen; a route opens the metro map with its first and last station; the cross
 * cancels the collection after a confirmation.
 */
class CollectionFragment : BaseFragment<BaseCollectionViewModel>() {

    private var mType: String? = null
    private val mList = ArrayList<MyCollection>()
    /**
     * The adapter reads mList directly, so every change to mList must be followed by showList to
     * keep the rows and the item count in step.
     */
    private val mAdapter = CollectionAdapter()
    private var mEmptyView: View? = null

    /** The item whose cancellation is waiting for the server's answer. */
    private var mDeleting: MyCollection? = null

    companion object {
        private const val ARG_TYPE = "type"

        /** Separators a route's station names may be joined with. */
        private val ROUTE_SEPARATORS = arrayOf(",", "，", ";", "|", "-", "→")

        fun newInstance(type: String): CollectionFragment {
            val fragment = CollectionFragment()
            fragment.arguments = Bundle().apply { putString(ARG_TYPE, type) }
            return fragment
        }
    }

    override fun providerLayoutId(): Int = R.layout.fragment_collection

    override fun providerViewModel(): Class<BaseCollectionViewModel> = BaseCollectionViewModel::class.java

    override fun getBundleData() {
        mType = arguments?.getString(ARG_TYPE)
    }

    override fun initWidget() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_collection)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        mEmptyView = requireView().findViewById(R.id.tv_collection_empty)
        // Data handed to setData before the view existed is drawn here for the first time.
        showList()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // A cancelled collection comes back as the empty, not-collected placeholder.
        mViewModel?.collectionStatus?.observe(viewLifecycleOwner, Observer {
            // Status updates that arrive while no deletion is pending are ignored, so the list
            // only shrinks after this fragment's own confirmation.
            val deleting = mDeleting ?: return@Observer
            // A null answer, or one still marked collected, leaves both the item and mDeleting in
            // place.
            if (it != null && !it.collection) {
                mList.remove(deleting)
                mDeleting = null
                showList()
            }
        })
    }

    /**
     * Replaces the shown items. It may be called before the view exists; the list is then shown
     * when the view is built.
     */
    fun setData(list: ArrayList<MyCollection>) {
        mList.clear()
        mList.addAll(list)
        // Without a view the RecyclerView and empty view are not wired yet, so drawing waits for
        // initWidget.
        if (view != null) showList()
    }

    private fun showList() {
        mAdapter.notifyDataSetChanged()
        // mEmptyView stays null until initWidget finds it, and the ?. call skips the toggle until
        // then.
        mEmptyView?.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Type "3" marks a route; every other type is handled as a single station.
     */
    private fun isRoute(item: MyCollection) = item.type == "3"

    /**
     * Splits on the first separator, in ROUTE_SEPARATORS order, that occurs in the text, then
     * trims and drops blanks. For example "A, B,,C" splits on "," into "A", " B", "", "C" and
     * returns A, B, C. Text with no separator comes back as one station, and text of only spaces
     * gives an empty list.
     */
    private fun routeStations(names: String): List<String> {
        var parts = listOf(names)
        for (separator in ROUTE_SEPARATORS) {
            if (names.contains(separator)) {
                parts = names.split(separator)
                break
            }
        }
        return parts.map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Routes are shown re-joined with arrows, so "A,B" reads "A → B"; station names are shown as
     * stored.
     */
    private fun getShowName(item: MyCollection): String =
        if (isRoute(item)) routeStations(item.stationNames).joinToString(" → ") else item.stationNames

    private fun openItem(item: MyCollection) {
        val activity = activity ?: return
        if (isRoute(item)) {
            val stations = routeStations(item.stationNames)
            // A route that parses to one station sends that same name as both firstPoint and
            // secondPoint.
            if (stations.isEmpty()) return
            // MainActivity.onNewIntent draws the route on the metro map tab.
            val intent = Intent(activity, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("go_metro_map", true)
                putExtra("firstPoint", stations.first())
                putExtra("secondPoint", stations.last())
            }
            startActivity(intent)
        } else {
            val intent = Intent(activity, StationDetailActivity::class.java)
            // stationNos goes first and stationNames second into the StationItem handed to the
            // detail screen.
            intent.putExtra(STATION_JUMP_FLAG, StationItem(item.stationNos, item.stationNames))
            startActivity(intent)
        }
    }

    private fun confirmDelete(item: MyCollection) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.cancel_collection_or_not)
            .setPositiveButton(R.string.ensure) { dialog, _ ->
                dialog.dismiss()
                // Stored before the request so the collectionStatus observer knows which row to
                // drop when the answer comes.
                mDeleting = item
                mViewModel?.deleteCollection(item.id)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private inner class CollectionAdapter : RecyclerView.Adapter<CollectionHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionHolder =
            CollectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.collection_route_item, parent, false))

        override fun getItemCount(): Int = mList.size

        override fun onBindViewHolder(holder: CollectionHolder, position: Int) {
            val item = mList[position]
            holder.name.text = getShowName(item)
            holder.itemView.setOnClickListener { openItem(item) }
            holder.delete.setOnClickListener { confirmDelete(item) }
        }
    }

    private class CollectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.textView)
        val delete: ImageView = itemView.findViewById(R.id.iv_del)
    }
}
