/*
 * Lets the user keep a short list of favourite stations, add one from the station picker and
 * delete one after confirming in a dialog. Two lists are kept: mCurList is what the adapter shows,
 * and mBufferList holds the pending edit. Each add or delete changes only the buffer, serialises
 * it to JSON and sends it through the view model. When mUpdateResult reports success, the shown
 * list is replaced by the buffer; on failure, the buffer is reset from the shown list.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.RecyclerAdapter
import valvavik.cocc.cocc_cdids.adapter.TopStationAdapter
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.data.Station
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.TopStation
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.TopStationViewModel
import com.google.gson.Gson

class TopStationActivity : BaseActivity<TopStationViewModel>() {
    /**
     * Hint value used when OpConfig.mExpirationTime is null or empty.
     */
    private val mExpirationDefaultTime = "90"
    private var mAdapter: RecyclerAdapter<Station>? = null
    private val mCurList = ArrayList<Station>()
    val mBufferList = ArrayList<Station>()
    /**
     * Limit used by showAddStatus: the add button stays enabled while fewer than 4 stations are
     * shown.
     */
    private val mMaxCount = 4
    var mDeleteStation: Station? = null
    /**
     * The dialog is built on the first delete tap. Confirming removes mDeleteStation from the
     * buffer, if it is still there, and pushes the update; the shown rows change only after the
     * update succeeds.
     */
    private val mDeleteDialog: Dialog by lazy {
        createNormalDialog(this, 0, positiveText = R.string.ensure,
                positive = DialogInterface.OnClickListener { p0, p1 ->
                    p0.dismiss()
                    val station = mDeleteStation
                    if (station != null && mBufferList.contains(station)) {
                        mBufferList.remove(station)
                        updateTopStationList()
                    }
                }, negativeText = R.string.cancel,
                negativeListener = DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                message = R.string.delete_or_not,
                canceledOnOutside = true,
                cancelable = true)
    }

    override fun providerViewModel(): Class<TopStationViewModel> {
        return TopStationViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_top_station
    }

    override fun providerTitle(): Int {
        return R.string.top_station
    }

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled() = true

    override fun initWidget() {
        val defaultTime = if (OpConfig.mExpirationTime.isNullOrEmpty()) mExpirationDefaultTime else OpConfig.mExpirationTime
        findViewById<TextView>(R.id.tv_top_station_hint2).text = getString(R.string.top_station_hint2, defaultTime)
        findViewById<TextView>(R.id.tv_top_station_add).setOnClickListener {
            // The picker result comes back in onActivityResult, which checks only the result code
            // and not this request code 0.
            startActivityForResult(Intent(this, StationPickActivity::class.java).putExtra("hasReturn", true), 0)
        }
        mViewModel?.getTopStationList()
        findViewById<RecyclerView>(R.id.rv_top_station).layoutManager = LinearLayoutManager(this)
        mAdapter = RecyclerAdapter<Station>().apply {
            // Tapping a row's delete action remembers that station so the shared dialog knows
            // which one to remove.
            addDelegateAdapter(TopStationAdapter { station: Station ->
                mDeleteStation = station
                mDeleteDialog.show()
            })
            setDataList(mCurList)
        }
        findViewById<RecyclerView>(R.id.rv_top_station).adapter = mAdapter
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mList?.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_top_station_empty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_top_station_empty).visibility = View.GONE
                // The first loaded list goes into both lists, so the buffer and the shown list
                // start out equal.
                mBufferList.addAll(list)
                mCurList.addAll(list)
                mAdapter?.notifyDataSetChanged()
                showAddStatus()
            }
        })

        mViewModel?.mUpdateResult?.observe(this, Observer {
            if (it) {
                // The empty hint is toggled only on a change of state: hidden when the shown list
                // was empty and the buffer now has stations, and shown when the buffer became
                // empty while rows were still shown.
                if (mCurList.isNullOrEmpty() && mBufferList.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_top_station_empty).visibility = View.GONE
                } else if (mBufferList.isNullOrEmpty() && mCurList.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_top_station_empty).visibility = View.VISIBLE
                }
                // After a successful save the shown list is replaced by the buffer's contents,
                // then the add button is re-evaluated.
                mCurList.clear()
                mCurList.addAll(mBufferList)
                mAdapter?.notifyDataSetChanged()
                showAddStatus()
            } else {
                // update failed: restore the pending list from the displayed one
                mBufferList.clear()
                mBufferList.addAll(mCurList)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("station") as? StationItem)?.let { item ->
                var station: Station? = null
                // Stations are matched by stationName, so a picked station whose name is already
                // in the buffer is ignored and no update is sent.
                for (e in mBufferList) {
                    if (e.stationName == item.stationName) {
                        station = e
                        break
                    }
                }
                if (station == null) {
                    mBufferList.add(Station(item.stationName, item.stationNo))
                    updateTopStationList()
                }
            }
        }
    }

    fun updateTopStationList() {
        // The whole buffer is sent each time, wrapped in TopStation, so the view model receives
        // the full list rather than a single change.
        val jsonString = Gson().toJson(TopStation(mBufferList))
        mViewModel?.updateTopStationList(jsonString)
    }

    private fun showAddStatus() {
        // The limit is checked against the shown list, so with 3 stations shown the button is
        // enabled and blue, and with 4 it is disabled and gray.
        val canAdd = mCurList.size < mMaxCount
        findViewById<TextView>(R.id.tv_top_station_add).isEnabled = canAdd
        findViewById<TextView>(R.id.tv_top_station_add).setBackgroundResource(if (canAdd) R.drawable.bg_gradient_blue_rad_44dp else R.drawable.bg_gray_rad_44dp)
    }

}
