/*
 * Lets the user browse stations of another city as one tab per line. The current city is parsed
 * from the "city" extra, and initWidget creates the adapter before asking the view model for the
 * line list. Each emission of mLineList adds one StationListOtherCityFragment per line, titled
 * with line_name and given mCurCity. It then binds the adapter to the pager and tabs and hides the
 * loading dialog.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StationListOtherCityFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationPickOtherCityViewModel
import com.google.android.material.tabs.TabLayout

class StationPickOtherCityActivity : BaseActivity<StationPickOtherCityViewModel>() {

    var mCurCity: City? = null
    var mAdapter: MFragmentAdapter? = null

    override fun providerLayoutId(): Int = R.layout.activity_station_pick_other_city
    override fun providerViewModel(): Class<StationPickOtherCityViewModel>? =
            StationPickOtherCityViewModel::class.java
    override fun getBundleData() {
        mCurCity = intent.getStringExtra("city").toCity()
    }

    override fun initWidget() {
        val listener = View.OnClickListener {
            when (it) {
                findViewById<ImageView>(R.id.iv_station_pick_other_city_back) -> onBackPressed()
            }
        }
        setOnClickListener(arrayOf(findViewById<ImageView>(R.id.iv_station_pick_other_city_back)),
                listener)

        mAdapter = MFragmentAdapter(supportFragmentManager)
        // mAdapter is assigned just above, so the observer can fill it when the list arrives.
        mViewModel?.getStationListCq()
    }

    private fun setMFragments(adapter: MFragmentAdapter) {
        findViewById<ViewPager>(R.id.vp_content_other_city).adapter = adapter
        // With the limit equal to the fragment count, no page is ever destroyed when the user
        // swipes away from it.
        findViewById<ViewPager>(R.id.vp_content_other_city).offscreenPageLimit = adapter.fragmentSize
        findViewById<TabLayout>(R.id.tab_layout_other_city).setupWithViewPager(
                findViewById(R.id.vp_content_other_city))
        // Tab 0 is selected explicitly; with no fragments getTabAt returns null and nothing
        // happens.
        findViewById<TabLayout>(R.id.tab_layout_other_city).getTabAt(0)?.select()
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.also {
            it.mLineList.observe(this, Observer { lineList ->
                mAdapter?.run {
                    // A null list adds nothing, but the adapter is still attached below.
                    lineList?.forEach {
                        addFragment(StationListOtherCityFragment.newInstance(it, mCurCity),
                                it.line_name)
                    }
                    setMFragments(this)
                }
                // Here it is the view model from also, not a line, so the dialog is hidden after
                // every emission, even when mAdapter is null.
                it.setDialogShow(false)
            })
        }
    }
}
