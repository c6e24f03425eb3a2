/*
 * Lets the user complete an unfinished journey record by choosing its missing start or end
 * station, then submits it through MyJourneyRepairViewModel. getBundleData reads the record and
 * city first; initWidget then uses actionSrc to decide which side is fixed and which side is
 * picked, and sets isRepairStart. A station arrives either from a picker result or from a
 * recommended label, and setRepairStation stores its numbers in mStationMap and shows its name.
 * The ensure click reads mStationMap and calls the city-specific repair; a true repair result
 * opens the success screen and finishes with RESULT_OK.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.SuccessArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.StationItemCq
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.extentions.YMDHMS
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundleForResult
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyJourneyRepairViewModel
import valvavik.cocc.cocc_cdids.widget.LabelsView

/**
 * @Description 行程申诉. 修复起讫站
 */
class MyJourneyRepairActivity : BaseActivity<MyJourneyRepairViewModel>(), View.OnClickListener {

    private var mCurCity: City? = null

    /**
     * True when the user picks the start station, false when picking the end; setRepairStation
     * uses it to choose which view to fill.
     */
    private var isRepairStart = false

    /**
     * Holds the chosen "stationNo" and, for pickers that supply one, "lineNo"; the ensure click
     * reads both keys.
     */
    private val mStationMap = HashMap<String, String>()

    private var mJourneyDetail: JourneyUncompleted? = null

    override fun getBundleData() {
        // The intent must carry a JourneyUncompleted under "detail"; a missing extra makes this
        // non-null cast throw.
        mJourneyDetail = intent.getSerializableExtra("detail") as JourneyUncompleted
        mCurCity = intent.getStringExtra("city").toCity()
    }

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerLayoutId(): Int = R.layout.activity_journey_repair

    override fun providerViewModel(): Class<MyJourneyRepairViewModel> = MyJourneyRepairViewModel::class.java

    override fun providerTitle(): Int = R.string.journey_repair

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        mJourneyDetail?.also {
            // With actionSrc "02" the record's station and time fill the end side and the start
            // side becomes clickable; with "01" it is the reverse. Any other value leaves both
            // station views without a click listener, though the ensure button is still wired.
            val isStartStation = it.actionSrc == "02"
            val isEndStation = it.actionSrc == "01"
            if (isStartStation && isEndStation) {
                return
            }

            if (isStartStation) {
                isRepairStart = true
                findViewById<TextView>(R.id.tv_journey_repair_end).also { end ->
                    end.text = it.stationName
                }
                findViewById<TextView>(R.id.tv_journey_repair_end_time).also { endTime ->
                    endTime.text = it.deviceTime.formatDate(YMDHMS)
                }
                findViewById<TextView>(R.id.tv_journey_repair_start).also { start ->
                    start.setOnClickListener(this)
                }
            } else if (isEndStation) {
                isRepairStart = false
                findViewById<TextView>(R.id.tv_journey_repair_start).also {sta ->
                    sta.text = it.stationName
                }
                findViewById<TextView>(R.id.tv_journey_repair_start_time).also { startTime ->
                    startTime.text = it.deviceTime.formatDate(YMDHMS)
                }
                findViewById<TextView>(R.id.tv_journey_repair_end).also {end ->
                    end.setOnClickListener(this)
                }
            }
            findViewById<TextView>(R.id.tv_journey_repair_ensure).also {
                it.setOnClickListener(this)
            }

            // Recommended stations are fetched only for City.CD; they arrive through
            // mRecommendedStation in subscribeUi.
            if (mCurCity == City.CD) {
                mViewModel?.getRecommendedRepairStation(it.recordId)
            }

        }
    }

    override fun onClick(v: View) {
        // Both station views lead to the same picker; which side gets the result is decided by
        // isRepairStart, not by the view tapped.
        if (v == findViewById<TextView>(R.id.tv_journey_repair_start) ||
                v == findViewById<TextView>(R.id.tv_journey_repair_end)) {
            if (mCurCity == City.CD) {
                with(StationPickActivity) { jumpToStationList(false, true) }
            } else {
                // Other cities use a picker that receives the city name and is started with
                // request code 0, which onActivityResult checks.
                val bundle = Bundle()
                bundle.putString("city", mCurCity.toName())
                startActivityWithBundleForResult(StationPickOtherCityActivity::class.java, bundle, 0)
            }
        } else if (v == findViewById<TextView>(R.id.tv_journey_repair_ensure)) {
            mJourneyDetail?.also {
                val stationNo = mStationMap["stationNo"]
                // Blocks submission until setRepairStation has stored a station number.
                if (stationNo.isNullOrEmpty()) {
                    toastShort(R.string.error_journey_station)
                    return
                }
                if (mCurCity == City.CQ) {
                    // Only CQ sends a line number, falling back to an empty string when no picker
                    // supplied one.
                    mViewModel?.repairJourneyCq(it.recordId, stationNo, mStationMap["lineNo"] ?: "")
                } else {
                    mViewModel?.repairJourney(it.recordId, stationNo)
                }
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // StationItem and StationItemCq carry the station under different field names, and
            // only StationItemCq has a line number; any other extra is ignored.
            when(val station = data?.getSerializableExtra("station")) {
                is StationItem -> {
                    setRepairStation(station.stationName, station.stationNo)
                }
                is StationItemCq -> {
                    setRepairStation(station.station_name, station.station_no, station.line_no)
                }
                else -> {}
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel.apply {
            this?.mRepairResult?.observe(this@MyJourneyRepairActivity, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // A false result is ignored, leaving the screen open for another attempt.
                    if (t) {
                        SuccessArgs(
                            getString(R.string.journey_repair),
                            getString(R.string.journey_repair_success),
                            getString(R.string.journey_repair_hint)
                        ).launch(this@MyJourneyRepairActivity)
                        // RESULT_OK tells the launching screen the record was repaired.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            })

            this?.mRecommendedStation?.observe(this@MyJourneyRepairActivity, object : Observer<ArrayList<StationItem>> {
                override fun onChanged(t: ArrayList<StationItem>) {
                    // An empty list leaves the heading and labels at whatever visibility the
                    // layout gives them.
                    if (t.isNullOrEmpty().not()) {
                        findViewById<TextView>(R.id.tv_journey_repair_station).also { tv ->
                            tv.visibility = View.VISIBLE
                        }
                        findViewById<LabelsView>(R.id.lv_journey_repair).also {

                            it.visibility = View.VISIBLE
                            it.setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
                                override fun onLabelClick(view: TextView?, data: Any?, position: Int) {
                                    // position indexes the same list passed to setLabels below, so
                                    // a tap maps straight back to its StationItem.
                                    val station = t!![position]
                                    setRepairStation(station.stationName, station.stationNo)
                                }
                            })
                            it.setLabels(t, StationNameLabelProvider)
                        }
                    }
                }
            })
        }

    }

    /**
     * Records the chosen station, shows its name on the side being repaired, and enables the
     * ensure button. For example, with isRepairStart true, picking a StationItemCq stores its
     * stationNo and lineNo and writes its name into the start view.
     */
    private fun setRepairStation(stationName: String, stationNo: String, lineNo: String? = null) {
        mStationMap["stationNo"] = stationNo
        // A null lineNo leaves the map's existing lineNo entry as it was.
        if (lineNo != null) {
            mStationMap["lineNo"] = lineNo
        }
        if (isRepairStart) {
            findViewById<TextView>(R.id.tv_journey_repair_start).also {
                it.text = stationName
            }
        } else {
            findViewById<TextView>(R.id.tv_journey_repair_end).also {
                it.text = stationName
            }
        }
        findViewById<TextView>(R.id.tv_journey_repair_ensure).also {
            it.isEnabled = true
        }


    }


}
