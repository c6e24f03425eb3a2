package valvavik.cocc.cocc_cdids.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Endlessly looping ViewPager adapter. With more than one item the pager holds a copy of the last
 * item before the first and a copy of the first after the last; when a swipe comes to rest on a
 * copy, the pager jumps without animation to the real page, so paging never reaches an end. The
 * adapter makes itself the pager's adapter and page listener and starts on the first item;
 * whoever drops it removes it as page listener.
 *
 * Subclasses make each page's view; the position they get is the item's index in the data list.
 */
abstract class LoopVPAdapter<T>(
    private val mActivity: Activity,
    private val mData: List<T>,
    private val mViewPager: ViewPager
) : PagerAdapter(), ViewPager.OnPageChangeListener {

    init {
        mViewPager.adapter = this
        mViewPager.addOnPageChangeListener(this)
        if (isLooping()) {
            // Page 1 is the first real item, because page 0 is the copy of the last.
            mViewPager.setCurrentItem(1, false)
        }
    }

    abstract fun getItemView(activity: Activity, data: T, position: Int): View

    /**
     * With one item or none there are no copies and no looping; an empty list gives a count of 0.
     */
    private fun isLooping() = mData.size > 1

    /**
     * Index in the data list of a pager page.
     */
    private fun toDataPosition(page: Int): Int {
        if (!isLooping()) {
            return page
        }
        // Example with 3 items, pages 0 to 4: page 0 is item 2, page 4 is item 0, and pages 1 to 3
        // are items 0 to 2.
        return when (page) {
            0 -> mData.size - 1
            mData.size + 1 -> 0
            else -> page - 1
        }
    }

    /**
     * Two extra pages for the copies at both ends.
     */
    override fun getCount(): Int = if (isLooping()) mData.size + 2 else mData.size

    /**
     * The page key is the view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val dataPosition = toDataPosition(position)
        // A copy page gets its own view, so getItemView may build two views for the same item.
        val view = getItemView(mActivity, mData[dataPosition], dataPosition)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        // The jump waits for the swipe to settle, so the copy page is what the user sees moving in.
        if (state != ViewPager.SCROLL_STATE_IDLE || !isLooping() || mViewPager.adapter !== this) {
            return
        }
        when (mViewPager.currentItem) {
            // Example with 3 items: resting on page 0 jumps to page 3, the real last item. Resting
            // on page 4 jumps to page 1.
            0 -> mViewPager.setCurrentItem(mData.size, false)
            mData.size + 1 -> mViewPager.setCurrentItem(1, false)
        }
    }
}
