/*
 * Shows the user's saved collections in two pager tabs. initWidget builds the pager with one
 * CollectionFragment per tab. Each onResume asks the view model to reload, and the observer
 * registered in subscribeUi splits every emitted list and hands each part to its tab's fragment.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.CollectionFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyCollectionViewModel
import kotlinx.android.synthetic.main.activity_my_collection.*

const val TYPE_COLLECTION_STATION = "1"
const val TYPE_COLLECTION_LINE = "2"

class MyCollectionActivity : BaseActivity<MyCollectionViewModel>() {
    /**
     * Both fragments are created once as fields, so the observer pushes data into the same
     * instances the adapter displays.
     */
    private val stationCollectionFrag = CollectionFragment.newInstance(TYPE_COLLECTION_STATION)
    private val lineCollectionFrag = CollectionFragment.newInstance(TYPE_COLLECTION_LINE)

    override fun initWidget() {
        back_iv_collection.setOnClickListener { finish() }
        setMFragments()
    }

    override fun providerViewModel(): Class<MyCollectionViewModel>? = MyCollectionViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_my_collection

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mCollections?.observe(this, Observer {
            val stations = ArrayList<MyCollection>()
            val lines = ArrayList<MyCollection>()
            // Collections of type "3" go to the line tab, all others to the station tab
            it.forEach {
                if ("3" == it.type) {
                    lines.add(it)
                } else {
                    stations.add(it)
                }
            }
            // Each emission replaces both tabs' data outright; an empty list leaves both tabs with
            // empty lists.
            stationCollectionFrag.setData(stations)
            lineCollectionFrag.setData(lines)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means changes made on other screens show up when the user
        // returns here.
        mViewModel?.getMyCollectionData()
    }

    private fun setMFragments() {
        val adapter = MFragmentAdapter(supportFragmentManager).apply {
            addFragment(stationCollectionFrag, "收藏站点")
            addFragment(lineCollectionFrag, "收藏路线")
        }

        vp_my_collection.adapter = adapter
        // The limit equals the number of added fragments (two), so neither page is torn down when
        // switching tabs.
        vp_my_collection.offscreenPageLimit = adapter.fragmentSize
        tab_layout_my_collection.setupWithViewPager(vp_my_collection)
        tab_layout_my_collection.getTabAt(0)?.select()
    }

}
