package valvavik.cocc.cocc_cdids.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

/**
 * RecyclerView adapter that hands every item to the first delegate whose isTheViewType accepts
 * it; the delegate's index in [adapters] is the item's view type. The data list is kept by
 * reference, so a caller may change the list it passed and then call notifyDataSetChanged.
 */
open class RecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val adapters = ArrayList<IDelegateAdapter<T>>()
    private var mDataList: ArrayList<T> = ArrayList()

    fun addDelegateAdapter(adapter: IDelegateAdapter<T>) {
        adapters.add(adapter)
    }

    open fun setDataList(list: ArrayList<T>) {
        // Stored by reference, not copied, and nothing is notified here.
        mDataList = list
    }

    override fun getItemViewType(position: Int): Int {
        val item = mDataList[position]
        // The first accepting delegate wins, so the order of addDelegateAdapter calls decides
        // overlaps.
        val index = adapters.indexOfFirst { it.isTheViewType(item) }
        if (index < 0) {
            // An item that no delegate accepts fails here, not with a blank row.
            throw IllegalStateException("no delegate adapter for item at $position: $item")
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return adapters[viewType].onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // holder.itemViewType is the delegate index from getItemViewType.
        adapters[holder.itemViewType].onBindViewHolder(holder, position, mDataList[position])
    }

    override fun getItemCount(): Int = mDataList.size
}
