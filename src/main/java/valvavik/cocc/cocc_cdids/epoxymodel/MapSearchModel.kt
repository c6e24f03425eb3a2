/*
 * Footer view for map search results. It inflates its layout into itself and keeps a result count
 * and a has-more flag. These are applied to the load-more and clear controls only when
 * setClickListener is called. Call setSize and setMore first. Assign listener before
 * setClickListener whenever size is positive or load-more will show.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

class MapSearchModel(context: Context) : LinearLayout(context) {

    lateinit var listener: OnClickListener

    private var mLoadMore: View? = null
    private var mLoadMoreLine: View? = null
    private var mClear: TextView? = null
    private var mClearLine: View? = null

    private var size: Int = 0
    private var hasMore: Boolean = true

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LinearLayout.inflate(context, R.layout.item_map_search_footer, this)

        mLoadMore = view.findViewById(R.id.tv_map_search_load)
        mLoadMoreLine = view.findViewById(R.id.view_map_search_load)
        mClear = view.findViewById(R.id.tv_map_search_clear)
        mClearLine = view.findViewById(R.id.view_map_search_clear)
    }

    fun setSize(size: Int) {
        this.size = size
    }

    fun setMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * One listener serves both controls, so it must tell them apart by view. For example, size 10
     * with hasMore shows load-more, while size 9 hides it. Size 0 also unhooks clear and shows the
     * empty-history text.
     */
    fun setClickListener() {
        if (size < 10 || !hasMore) {
            mLoadMore?.visibility = View.GONE
            mLoadMoreLine?.visibility = View.GONE
        } else {
            mLoadMore?.visibility = View.VISIBLE
            mLoadMore?.setOnClickListener(listener)
            mLoadMoreLine?.visibility = View.VISIBLE
        }

        if (size > 0) {
            mClear?.setOnClickListener(listener)
            mClear?.text = mClear?.context?.getString(R.string.clear_history)
        } else {
            mClear?.setOnClickListener(null)
            mClear?.text = mClear?.context?.getString(R.string.history_empty)
        }
    }
}
