/*
 * Pages over fragments added in order through addFragment. Two parallel lists keep each fragment
 * at the same index as its title, and getItem, getCount and getPageTitle all read from them.
 */
package valvavik.cocc.cocc_cdids.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragmentSparseArray = arrayListOf<Fragment>()
    private val mTitle = arrayListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        // Both lists grow together, so getItem and getPageTitle stay in step for every position.
        mFragmentSparseArray.add(fragment)
        mTitle.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentSparseArray[position]
    }


    override fun getCount(): Int {
        return mFragmentSparseArray.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitle[position]
    }

    /**
     * Returns the same count as getCount and fragmentSize.
     */
    fun getFragmentSize() = mFragmentSparseArray.size

    /** Number of pages added; Kotlin callers read it as a property. */
    val fragmentSize: Int
        @JvmName("fragmentSize") get() = mFragmentSparseArray.size

}
