/*
 * Shows past tickets as a tabbed pager with one TicketHistoryFragment per category value.
 * initWidget fills an MFragmentAdapter in the order of categories, and getNameByType supplies each
 * tab title. The pager is then bound to the tab layout so the tabs follow the adapter's page
 * titles.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.TicketHistoryFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_my_history.*

class MyTicketHistoryActivity: BaseActivity<BaseViewModel>() {

    // These values go straight to TicketHistoryFragment.newInstance, and their order fixes the tab
    // order.
    private val categories = arrayOf(1, 3)

    override fun providerTitle(): Int {
        return R.string.history_record
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_my_history
    }

    override fun initWidget() {
        val fragmentManager = supportFragmentManager
        val fragmentAdapter = MFragmentAdapter(fragmentManager)

        for (index in categories) {
            fragmentAdapter.addFragment(TicketHistoryFragment.newInstance(index), getNameByType(index))
        }
        setMFragments(fragmentAdapter)
    }

    private fun setMFragments(fragmentAdapter: MFragmentAdapter) {
        vp_ticket_history.adapter = fragmentAdapter
        // Setting the limit to the fragment count (two here) keeps every page alive instead of
        // recreating it on swipe.
        vp_ticket_history.offscreenPageLimit = fragmentAdapter.getFragmentSize()
        tab_layout_history.setupWithViewPager(vp_ticket_history)

        // Starts on the first tab, which holds category 1.
        tab_layout_history.getTabAt(0)?.select()
    }

    private fun getNameByType(type: Int): String {
        return when(type) {
            // Only 1 has its own title; every other value, including 3, is labelled as expired.
            1 -> return getString(R.string.journey_completed)
            else -> getString(R.string.expired)
        }
    }

}
