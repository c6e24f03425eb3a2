/*
 * Shows the metro lines from the view model's station list, one row per line, and opens a line's
 * trains as a fragment stacked over the list. A non-null list fills the Epoxy controller. A null
 * list is loaded through StationPickViewModel, and then the view model is asked again. Back pops
 * the open line first and only then leaves the screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.LineItem
import valvavik.cocc.cocc_cdids.epoxymodel.MetroPositionModel_
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MetroPositionDetailFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MetroPositionDetailViewModel
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationPickViewModel

/**
 * 列车位置: the lines of the station list held in memory (loaded as the station list loads it when it
 * is not there yet); a line opens its trains (MetroPositionDetailFragment). Inspectors see train numbers.
 */
class MetroPositionDetailActivity : BaseActivity<MetroPositionDetailViewModel>() {

    private val mLineController = object : TypedEpoxyController<List<LineItem>>() {
        override fun buildModels(data: List<LineItem>?) {
            // Null data builds no rows. Each row's id is its index, so the same position keeps the
            // same id across updates.
            data?.forEachIndexed { index, line ->
                MetroPositionModel_().id(index).mLineItem(line)
                    .listener(View.OnClickListener { showLine(line) })
                    .addTo(this)
            }
        }
    }

    override fun providerViewModel() = MetroPositionDetailViewModel::class.java

    override fun providerLayoutId() = R.layout.activity_metro_position_detail

    override fun initWidget() {
        findViewById<View>(R.id.iv_metro_position_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_metro_position_lines).apply {
            layoutManager = LinearLayoutManager(this@MetroPositionDetailActivity)
            adapter = mLineController.adapter
        }
        // The base onCreate calls subscribeUi right after this, so the observers are registered
        // just after these requests start.
        mViewModel?.getStationList()
        if (UserManager.getInstance().isLogIn) mViewModel?.getInspectorInfo()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mStationList?.observe(this, Observer { pick ->
            if (pick == null) {
                // The pick view model is scoped to this activity. Once its list arrives non-null,
                // getStationList is called again, so the outer observer receives the lines.
                ViewModelProvider(this).get(StationPickViewModel::class.java).apply {
                    mStationList.observe(this@MetroPositionDetailActivity, Observer { it?.let { mViewModel?.getStationList() } })
                    getMetroLineVersion(false)
                }
            } else {
                mLineController.setData(pick.list)
            }
        })
    }

    private fun showLine(line: LineItem) {
        findViewById<TextView>(R.id.tv_metro_position_title).text = line.lineName
        // add keeps the line list beneath the fragment, and addToBackStack lets onBackPressed pop
        // it. commitAllowingStateLoss does not throw if the tap comes after the state was saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_metro_position_content, MetroPositionDetailFragment.newInstance(line))
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            // showLine put the line name in the title, so each pop sets the default title back.
            findViewById<TextView>(R.id.tv_metro_position_title).setText(R.string.train_location)
        } else {
            super.onBackPressed()
        }
    }
}
