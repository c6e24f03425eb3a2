/*
 * Shows either this list or a separate emptyView, chosen from the adapter's item count. An adapter
 * observer is registered only while the view is attached, and it re-runs the check when items are
 * inserted, removed or wholly changed. setAdapter moves the observer from the old adapter to the
 * new one and checks again. Nothing changes until emptyView is set.
 */
package valvavik.cocc.cocc_cdids.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyRecyclerView : RecyclerView {

    /**
     * Assigning this alone does not update visibility; the next attach, setAdapter call or data
     * change does.
     */
    var emptyView: View? = null

    private var mAttached = false
    private var mObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            isShowEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            isShowEmptyView()
        }

        override fun onChanged() {
            super.onChanged()
            isShowEmptyView()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 判断空布局和RecyclerView
     */
    internal fun isShowEmptyView() {
        if (emptyView != null) {
            // A missing adapter counts as empty. With 0 items or no adapter, emptyView shows and
            // the list hides; with 3 items, emptyView hides and the list shows.
            emptyView!!.visibility = if (adapter != null) if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE else View.VISIBLE
            visibility = if (adapter != null) if (adapter!!.itemCount == 0) View.GONE else View.VISIBLE else View.GONE
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAttached = true
        adapter?.let {
            it.registerAdapterDataObserver(mObserver)
            isShowEmptyView()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the observer from the adapter so it no longer refers to this view while
        // detached; it is registered again on attach.
        mAttached = false
        adapter?.unregisterAdapterDataObserver(mObserver)
    }


    override fun setAdapter(newAdapter: RecyclerView.Adapter<*>?) {
        // The old adapter must be unregistered before super replaces it, because afterwards
        // adapter returns the new one.
        if (mAttached && adapter != null) {
            adapter!!.unregisterAdapterDataObserver(mObserver)
        }
        super.setAdapter(newAdapter)
        if (mAttached) {
            newAdapter?.registerAdapterDataObserver(mObserver)
        }
        isShowEmptyView()
    }

}
