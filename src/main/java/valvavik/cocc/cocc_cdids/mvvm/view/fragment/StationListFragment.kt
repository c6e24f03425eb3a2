/*
 * Shows the stations of one metro line in a list, with one tab per sub-line that switches which
 * sub-line's stations the Epoxy controller renders. newInstance stores the line and a hasReturn
 * flag in the arguments, getBundleData reads them back, and initData builds the list and tabs once
 * per view on the first onResume. hasReturn decides two things: the language of the rows and tab
 * labels, and what a tap does. A tap either hands the station back to the calling activity as a
 * result or opens StationDetailActivity, and taps on lines for which isYG2 holds only show a hint.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LineItem
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.epoxymodel.StationEnModel_
import valvavik.cocc.cocc_cdids.epoxymodel.StationModel_
import valvavik.cocc.cocc_cdids.extentions.isYG2
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import com.airbnb.epoxy.TypedEpoxyController
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_station_list.view.*

const val STATION_JUMP_FLAG = "station"

class StationListFragment : BaseFragment<BaseViewModel>() {
    /**
     * Rebuilds one row per station whenever setData is called. StationModel_ rows are used when
     * the locale is Chinese or when picking for a result, and StationEnModel_ rows otherwise. Row
     * ids are list indexes, so each sub-line's rows reuse the same ids.
     */
    private val mController = object : TypedEpoxyController<List<StationItem>>() {
        override fun buildModels(data: List<StationItem>?) {
            data?.forEachIndexed { index, item ->
                if (LanguageUtil.isChinese() || hasReturn) {
                    StationModel_()
                        .id(index)
                        .index(index)
                        .length(data.size)
                        .station(item)
                        .lineNo(mLine?.lineNo ?: "")
                        .listener { _, _, _, position ->
                            handleStationItemClick(data[position])
                        }
                        .addTo(this)
                } else {
                    StationEnModel_()
                        .id(index)
                        .index(index)
                        .length(data.size)
                        .station(item)
                        .lineNo(mLine?.lineNo ?: "")
                        .listener { _, _, _, position ->
                            handleStationItemClick(data[position])
                        }
                        .addTo(this)
                }
            }
        }
    }

    companion object {
        fun newInstance(line: LineItem, hasReturn: Boolean): StationListFragment {
            val fragment = StationListFragment()
            val bundle = Bundle()
            bundle.putSerializable("line", line)
            bundle.putBoolean("hasReturn", hasReturn)
            fragment.arguments = bundle
            return fragment
        }
    }

    internal var mLine: LineItem? = null
    internal var hasReturn = false

    /**
     * Set once the list and tabs are built, so later onResume calls do not add a second set of
     * tabs or another listener. onDestroyView clears it so a recreated view is built again.
     */
    private var isLoaded = false

    override fun providerLayoutId(): Int {
        return R.layout.fragment_station_list
    }

    override fun getBundleData() {
        arguments?.let {
            mLine = it.getSerializable("line") as LineItem
            hasReturn = it.getBoolean("hasReturn", false)
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    private fun initData() {
        if (isLoaded) {
            return
        }
        isLoaded = true
        // view is present here because initData runs only from onResume, after the view has been
        // created.
        view!!.rlv_fragment_station_list.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mController.adapter
        }

        mLine?.subLine?.forEach {
            val tabText = when (mLine?.lineNo) {
                // Line 7 is a loop line, so its tabs name the ring direction
                "07", "7" -> {
                    if (hasReturn) {
                        if (it.direction == "01") {
                            "外环(逆时针)"
                        } else {
                            "内环(顺时针)"
                        }
                    } else {
                        getString(
                            if (it.direction == "01") R.string.line_07_outside else R.string.line_07_inside
                        )
                    }
                }
                else -> {
                    // Other lines label each tab with its first and last station, for example a
                    // sub-line from A to B fills start_to_end with A and B. The names follow the
                    // same language rule as the rows.
                    val startStationName = if (LanguageUtil.isChinese() || hasReturn) {
                        it.stationList?.first()?.stationName
                    } else {
                        it.stationList?.first()?.stationNameEn
                    }
                    val endStationName = if (LanguageUtil.isChinese() || hasReturn) {
                        it.stationList?.last()?.stationName
                    } else {
                        it.stationList?.last()?.stationNameEn
                    }
                    getString(R.string.start_to_end, startStationName, endStationName)
                }
            }
            // Each sub-line adds one tab in the same order, so a tab's position (tab.position) is also
            // its index into subLine when a tab is selected.
            view!!.tab_fragment_station_list.addTab(view!!.tab_fragment_station_list.newTab().setText(tabText))
        }
        // TabLayout selects the first added tab before the listener below is attached, so that
        // listener never hears of it; the first sub-line's stations are set here directly to
        // match.
        mLine?.subLine?.let { mController.setData(it[0].stationList) }

        view!!.tab_fragment_station_list.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    mController.setData(mLine?.subLine?.get(tab.position)?.stationList)
                }
            }
        })
    }

    internal fun handleStationItemClick(item: StationItem) {
        // Lines for which isYG2 holds never return or open a station; the tap only shows a hint.
        if (mLine?.lineNo.isYG2()) {
            showMToast(R.string.station_pick_hint)
            return
        }
        activity?.let {
            // With hasReturn, the station goes back to the starting activity as RESULT_OK under
            // STATION_JUMP_FLAG, and that activity closes. Otherwise the same key carries the
            // station to the detail screen.
            if (hasReturn) {
                val intent = Intent()
                intent.putExtra(STATION_JUMP_FLAG, item)
                it.setResult(Activity.RESULT_OK, intent)
                it.finish()
            } else {
                val bundle = Bundle()
                bundle.putSerializable(STATION_JUMP_FLAG, item)
                it.startActivityWithBundle(StationDetailActivity::class.java, bundle)
            }
        }
    }
}
