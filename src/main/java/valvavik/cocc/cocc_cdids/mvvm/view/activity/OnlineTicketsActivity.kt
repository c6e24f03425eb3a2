/*
 * Shows online tickets as swipeable tabs, one page per ticket group. Launch arguments decide which
 * tab starts selected. initWidget asks the view model to load the data, and the mTickets observer
 * set up in subscribeUi turns each emitted list into fragment pages in a ViewPager linked to the
 * TabLayout. Scrolling the collapsing app bar switches the title and navigation icon.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.args.OnlineTicketsArgs
import valvavik.cocc.cocc_cdids.data.Tickets
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.OnlineTicketsFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.OnlineTicketViewModel
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_online_tickets.*

class OnlineTicketsActivity : BaseActivity<OnlineTicketViewModel>() {

    private var mArgs: OnlineTicketsArgs? = null

    /**
     * 默认选中的索引
     */
    private var mDefaultIndex = 0

    override fun providerViewModel(): Class<OnlineTicketViewModel> {
        return OnlineTicketViewModel::class.java
    }

    override fun getBundleData() {
        mArgs = OnlineTicketsArgs.deserializeFrom(intent)
        mDefaultIndex = if (mArgs != null) {
            // A tabIndex of 0 maps to tab 1, and any other value maps to tab 0, so tabIndex 2
            // selects index 0.
            if (mArgs!!.tabIndex == 0) 1 else 0
        } else 0
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_online_tickets
    }

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return toolbar_online_tickets
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        appbar_online_tickets.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = Math.abs(verticalOffset)
            // The title shows once the bar has collapsed at least halfway, e.g. totalScrollRange
            // 200 and verticalOffset -100 gives 100 ≥ 100.
            if (offset >= appBarLayout.totalScrollRange / 2) {
                tv_online_ticket_title.visibility = View.VISIBLE
                toolbar_online_tickets.setNavigationIcon(R.drawable.svg_ic_chevron_left)
            } else {
                tv_online_ticket_title.visibility = View.INVISIBLE
                toolbar_online_tickets.setNavigationIcon(R.drawable.svg_ic_back_white)
            }
        })
        // Results arrive asynchronously through the mTickets observer registered in subscribeUi.
        mViewModel?.getOnlineTicketsData()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mTickets?.observe(this, object : Observer<ArrayList<Tickets>?> {
            override fun onChanged(tickets: ArrayList<Tickets>?) {
                // A fresh adapter is built on every emission, so each update replaces all pages.
                val mFragmentAdapter = MFragmentAdapter(supportFragmentManager)
                if (tickets != null) {
                    for (item in tickets) {
                        if (item.rows == null) {
                            // Null rows become an empty list so the non-null assertion below
                            // cannot throw.
                            item.rows = ArrayList()
                        }
                        val fragment: Fragment =
                            OnlineTicketsFragment.newInstance(item.rows!!)
                        mFragmentAdapter.addFragment(fragment, item.name)
                    }
                }
                val count = mFragmentAdapter.getFragmentSize()
                if (count > 0) {
                    vp_online_ticket.adapter = mFragmentAdapter
                    // Setting the limit to the page count keeps every page's fragment alive.
                    vp_online_ticket.offscreenPageLimit = count
                    tab_layout_online_tickets.setupWithViewPager(vp_online_ticket)
                    // getTabAt returns null when the index is past the last tab (e.g. one group
                    // with index 1), and then no tab is forced.
                    tab_layout_online_tickets.getTabAt(mDefaultIndex)?.select()
                } else {
                    // A null or empty list shows the empty view and hides the tabs.
                    tv_empty.visibility = View.VISIBLE
                    tab_layout_online_tickets.visibility = View.GONE
                }
            }
        })
    }

}
