/*
 * Contract for a view-type delegate: isTheViewType claims items, and the other two methods create
 * and bind their holders.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface IDelegateAdapter<T> {
    fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: T)
    fun isTheViewType(t: T): Boolean
}
