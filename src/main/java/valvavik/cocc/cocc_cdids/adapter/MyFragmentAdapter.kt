/*
 * Holds fragments and their tab titles in two parallel lists that addFragment fills. The pager
 * reads a page and its title from the same index.
 */
package valvavik.cocc.cocc_cdids.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @descaption :ViewPager 适配器
 */
// behavior 1: only the current fragment is resumed
class MyFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Index i in both lists belongs to the same page. They stay aligned because addFragment is the
     * only method that adds to them.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mTitleList = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mTitleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList[position]
    }

    fun getFragmentSize() = mFragmentList.size
}
