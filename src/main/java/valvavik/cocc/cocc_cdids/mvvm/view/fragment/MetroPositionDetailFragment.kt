/*
 * Shows one line's stations as rows and places the trains reported by the view model into those
 * rows. The row list is built once in initWidget from direction "01" (or the first sub-line).
 * Station distances fetched in loadData are matched into the same StationPosition objects, and
 * each MetroPosition result clears and refills every row's left and right train lists. Train
 * positions are polled by the view model between onResume and onPause, and the activity's view
 * model switches the train numbers shown by the adapter.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MetroPositionNormalAdapter
import valvavik.cocc.cocc_cdids.adapter.MetroPositionNormalRecyclerAdapter
import valvavik.cocc.cocc_cdids.data.LineItem
import valvavik.cocc.cocc_cdids.data.MetroPosition
import valvavik.cocc.cocc_cdids.data.StationPosition
import valvavik.cocc.cocc_cdids.data.TrainsLosItem
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MetroPositionDetailFmViewModel
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MetroPositionDetailViewModel

/**
 * The trains of one line, polled while shown: its stations top to bottom in direction "01", whose
 * trains run down the left side, those of "02" up the right; a train opens MetroPositionDetailMetroDialog.
 */
class MetroPositionDetailFragment : BaseFragment<MetroPositionDetailFmViewModel>() {

    /**
     * Read from the "line" argument; if that is missing or of another type, this is null, no rows
     * are built and the requests get a null line number.
     */
    private var mLine: LineItem? = null
    /**
     * Rows are changed in place, and the adapter is then notified; the list itself is never
     * replaced.
     */
    private val mPositions = ArrayList<StationPosition>()
    private var mAdapter: MetroPositionNormalRecyclerAdapter? = null

    companion object {
        fun newInstance(line: LineItem) = MetroPositionDetailFragment().apply {
            arguments = Bundle().apply { putSerializable("line", line) }
        }
    }

    override fun providerLayoutId() = R.layout.fragment_metro_position_detail

    override fun providerViewModel() = MetroPositionDetailFmViewModel::class.java

    override fun getBundleData() {
        mLine = arguments?.getSerializable("line") as? LineItem
    }

    private fun subLine(direction: String) = mLine?.subLine?.firstOrNull { it.direction == direction }

    override fun initWidget() {
        // Without a direction "01" sub-line, the first sub-line gives the station order.
        val stations = (subLine("01") ?: mLine?.subLine?.firstOrNull())?.stationList
        mPositions.clear()
        stations?.forEach { mPositions.add(StationPosition(it, it.stationNo, it.stationCodes)) }
        // The left label names the last station of that order and the right one the first,
        // matching the sides the two directions run on.
        requireView().findViewById<TextView>(R.id.tv_position_detail_left).text =
            getString(R.string.to_end, stations?.lastOrNull()?.stationName ?: "")
        requireView().findViewById<TextView>(R.id.tv_position_detail_right).text =
            getString(R.string.to_end, stations?.firstOrNull()?.stationName ?: "")
        mAdapter = MetroPositionNormalRecyclerAdapter().apply {
            addDelegateAdapter(MetroPositionNormalAdapter(activity, getLineColor(mLine?.lineNo), mPositions.size, null) { _, trains ->
                openTrain(trains)
            })
            setDataList(mPositions)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_position_detail).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { vm ->
            vm.mStationDistances.observe(viewLifecycleOwner, Observer { vm.matchStationInfo(mPositions, it) })
            vm.mPositions.observe(viewLifecycleOwner, Observer { mAdapter?.notifyDataSetChanged() })
            vm.mMetroPosition.observe(viewLifecycleOwner, Observer { showTrains(it) })
        }
        ViewModelProvider(requireActivity()).get(MetroPositionDetailViewModel::class.java).mInspector
            .observe(viewLifecycleOwner, Observer { mAdapter?.showMetroNumber(it == true) })
    }

    override fun loadData() {
        mViewModel?.getStationDistance(mLine?.lineNo)
    }

    override fun onResume() {
        super.onResume()
        mViewModel?.startTaskForPosition(mLine?.lineNo)
    }

    override fun onPause() {
        // Polling stops before the superclass pause runs.
        mViewModel?.stopTaskForPosition()
        super.onPause()
    }

    /** A train between two stations is drawn in the row of the upper one of them. */
    private fun showTrains(position: MetroPosition?) {
        mPositions.forEach {
            // New lists on every result, so trains from the previous poll never stay drawn.
            it.leftMainList = ArrayList()
            it.rightMainList = ArrayList()
        }
        position?.directions?.forEach { direction ->
            val left = direction.direction == "01"
            direction.trainsLos?.forEach { train ->
                val stationNo = if (train.sequence == 0 || left) train.trainStationNo else train.trainNextStationNo
                // A train whose station number matches no row is not drawn.
                mPositions.firstOrNull { it.curStationNo == stationNo }?.let {
                    (if (left) it.leftMainList else it.rightMainList)?.add(train)
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun openTrain(trains: ArrayList<TrainsLosItem>) {
        // The first train picks the direction and station for the dialog, while the whole list
        // goes to it.
        val train = trains[0]
        val subLine = subLine(train.direction)
        val stationNo = if (train.sequence == 0) train.trainStationNo else train.trainNextStationNo
        // The index is -1 when the direction has no sub-line or the station is not in its list.
        val index = subLine?.stationList?.indexOfFirst { it.stationNo == stationNo } ?: -1
        MetroPositionDetailMetroDialog.newInstance(mLine?.lineNo)
            .setSelectedData(subLine, index, items = trains)
            .show(childFragmentManager, "metro_position_train")
    }
}
