/*
 * Hosts a two-page swipe view whose pages are the integral and reward lists, with a tab strip
 * bound to it and a back button that acts as system back. initWidget builds the adapter first,
 * then binds the tabs, then optionally jumps to the reward tab when the launching intent sets
 * "reward".
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.viewpager.widget.ViewPager

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.ExchangeMineIntegralFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.ExchangeMineRewardFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_exchange_mine.*

class ExchangeMineActivity: BaseActivity<BaseViewModel>() {

    override fun providerLayoutId(): Int = R.layout.activity_exchange_mine

    override fun initWidget() {
        iv_exchange_mine_back.setOnClickListener {
            onBackPressed()
        }
        val fragmentManager = supportFragmentManager
        val mFragmentAdapter = MFragmentAdapter(fragmentManager)
        mFragmentAdapter.addFragment(ExchangeMineIntegralFragment.newInstance(), getString(R.string.exchange_mine_integral))
        mFragmentAdapter.addFragment(ExchangeMineRewardFragment.newInstance(), getString(R.string.exchange_mine_reward))
        vp_exchange_mine.adapter = mFragmentAdapter
        // Keeps as many pages alive on each side of the current one as the adapter reports, so
        // switching tabs does not rebuild the fragments.
        vp_exchange_mine.offscreenPageLimit = mFragmentAdapter.fragmentSize
        // Tabs take their labels and order from the adapter, so tab 0 is integral and tab 1 is
        // reward.
        tab_layout_exchange_mine.setupWithViewPager(vp_exchange_mine as ViewPager)
        tab_layout_exchange_mine.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(f_: TabLayout.Tab?) {
                f_?.run {
                    vp_exchange_mine.currentItem = f_.position
                }
            }
            override fun onTabUnselected(f_: TabLayout.Tab?) {}
            override fun onTabReselected(f_: TabLayout.Tab?) {}
        })
        // Runs after the tabs exist; getTabAt(1) yields null if there are fewer than two tabs, and
        // the safe call then does nothing.
        if (intent.getBooleanExtra("reward", false)) {
            tab_layout_exchange_mine.getTabAt(1)?.select()
        }
    }
}
