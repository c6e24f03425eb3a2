/*
 * Builds a station's detail page from the station number found in the intent extras. The number
 * drives three requests: the detail, the collection status (only when logged in) and the next
 * trains (on every resume and on refresh). Each LiveData result rebuilds its own block of views
 * from scratch. When the detail first arrives, it also adds the entrance and facility fragments,
 * which the tab listener then shows or hides by tag. mCollection holds the latest collection
 * status that the star reads and toggles.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.LoginArgs
import valvavik.cocc.cocc_cdids.data.ArriveInfo
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.data.StationDetail
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getNumber
import valvavik.cocc.cocc_cdids.extentions.toMinute
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.STATION_JUMP_FLAG
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StationDetailDialog
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StationDetailEntranceFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StationDetailFacilityFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationDetailViewModel

/**
 * Station detail: lines, passenger-flow limits, first and last trains per direction (each opens the
 * transfer guide toward that terminus), the next trains, and the entrance and facility tabs; the
 * star collects the station.
 *
 * Started with the Serializable StationItem extra "station" (only its stationNo is needed), or from
 * a push message with the string extra "data", either a stationNo or JSON holding "stationNo".
 */
class StationDetailActivity : BaseActivity<StationDetailViewModel>() {

    /**
     * Stays empty when no extra gives a number. initWidget then finishes the screen, and onResume
     * skips the arrival request.
     */
    private var mStationNo: String = ""
    private var mStationName: String = ""
    /**
     * A null value or collection == false means a tap adds the station; collection == true means a
     * tap deletes it by id.
     */
    private var mCollection: MyCollection? = null

    /**
     * These tags are how addTabs and showTab find the two fragments again.
     */
    private val mTagEntrance = "station_detail_entrance"
    private val mTagFacility = "station_detail_facility"

    override fun providerViewModel(): Class<StationDetailViewModel> = StationDetailViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_station_detail

    override fun getBundleData() {
        // A StationItem extra wins over the "data" string and also gives the name to show before
        // the detail arrives.
        val station = intent.getSerializableExtra(STATION_JUMP_FLAG) as? StationItem
        if (station != null) {
            mStationNo = station.stationNo
            mStationName = station.stationName
        } else {
            val data = intent.getStringExtra("data")
            if (!data.isNullOrEmpty()) {
                // {"stationNo":"12"} gives "12". Plain "12" is not JSON, so the parse throws and
                // the whole string is used. JSON without the key gives "" through optString, which
                // leads to the finish in initWidget.
                mStationNo = try {
                    JSONObject(data).optString("stationNo")
                } catch (e: Exception) {
                    data
                }
            }
        }
    }

    override fun initWidget() {
        findViewById<TextView>(R.id.tv_station_detail_name).apply {
            // Without a name from the extra, the layout's text stays until showStationDetail sets
            // one.
            if (mStationName.isNotEmpty()) text = mStationName
        }
        findViewById<View>(R.id.iv_station_detail_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_station_detail_collect).setOnClickListener { toggleCollection() }
        findViewById<View>(R.id.iv_station_detail_refresh).setOnClickListener {
            mViewModel?.getStationArriveInfo(mStationNo)
        }

        val tabs = findViewById<TabLayout>(R.id.tab_station_detail)
        tabs.addTab(tabs.newTab().setText(R.string.station_entrance_info))
        tabs.addTab(tabs.newTab().setText(R.string.facility_info))
        // Position 0 is the entrance tab and 1 is the facility tab, the same order showTab relies
        // on.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // This check comes after the tabs are set up, and the return skips every request for a
        // station with no number.
        if (mStationNo.isEmpty()) {
            showMToast(R.string.error_station_detail)
            finish()
            return
        }
        mViewModel?.getStationDetail(mStationNo)
        // When logged out, mCollection stays null and the star shows as not collected.
        if (UserManager.getInstance().isLogIn) {
            mViewModel?.isCollected(mStationNo)
        }
    }

    override fun onResume() {
        super.onResume()
        // The next trains change by the minute, so they are asked for again on every return.
        if (mStationNo.isNotEmpty()) mViewModel?.getStationArriveInfo(mStationNo)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { vm ->
            vm.mStationDetail.observe(this, Observer { showStationDetail(it) })
            vm.mStationArrive.observe(this, Observer { showArriveInfo(it) })
            // Each new status replaces the old one, so the star always follows the last result.
            vm.collectionStatus.observe(this, Observer {
                mCollection = it
                showCollection()
            })
        }
    }

    private fun toggleCollection() {
        // A logged-out tap opens the login screen and changes nothing.
        if (!UserManager.getInstance().isLogIn) {
            LoginArgs(false).launch(this)
            return
        }
        val collection = mCollection
        if (collection != null && collection.collection) {
            mViewModel?.deleteCollection(collection.id)
        } else {
            mViewModel?.addCollection(TYPE_COLLECTION_STATION, mStationNo, mStationName)
        }
    }

    private fun showCollection() {
        // A null status counts as not collected.
        val collected = mCollection?.collection == true
        findViewById<ImageView>(R.id.iv_station_detail_collect)
            .setImageResource(if (collected) R.mipmap.collected_green else R.mipmap.collect_blue)
    }

    private fun showStationDetail(detail: StationDetail) {
        // An empty name in the detail keeps the name already shown.
        if (detail.stationName.isNotEmpty()) {
            mStationName = detail.stationName
            findViewById<TextView>(R.id.tv_station_detail_name).text = mStationName
        }
        showLines(detail.transferLines)
        showLimits(detail)
        showDirections(detail)
        addTabs(detail)
    }

    private fun showLines(lines: ArrayList<String>?) {
        val container = findViewById<LinearLayout>(R.id.ll_station_detail_lines)
        // The row is cleared first, so a detail delivered again does not duplicate the labels.
        container.removeAllViews()
        if (lines.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        lines.forEachIndexed { index, line ->
            val number = line.getNumber()
            // A bare line number is shown as its line name.
            val name = if (!number.isNullOrEmpty() && number == line) "${number.toInt()}号线" else line
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the labels after the first get a 6dp gap.
            if (index != 0) params.leftMargin = dpToPx(6)
            container.addView(createLineLabel(name, number), params)
        }
    }

    private fun createLineLabel(name: String, number: String?): TextView {
        // Inflating with a null parent drops the layout params of the XML root; the caller's
        // params or addView's defaults apply instead.
        val label = LayoutInflater.from(this).inflate(R.layout.item_textview, null) as TextView
        label.text = name
        (label.background.mutate() as? GradientDrawable)?.setColor(getLineColor(number))
        return label
    }

    private fun showLimits(detail: StationDetail) {
        val view = findViewById<TextView>(R.id.tv_station_detail_limit)
        // Entries with empty content are dropped. If none remain, the block is hidden.
        val limits = detail.currentLimiting?.filter { it.content.isNotEmpty() }
        if (limits.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val text = StringBuilder(getString(R.string.limit_info))
        limits.forEach {
            text.append("\n")
            // Each entry gets its own line, as "typeName：content" when it has a type or as just
            // the content when it has none.
            if (it.typeName.isNotEmpty()) text.append(it.typeName).append("：")
            text.append(it.content)
        }
        view.text = text
        if (detail.isUrgentLimit) view.setTextColor(ContextCompat.getColor(this, R.color.red))
    }

    private fun showDirections(detail: StationDetail) {
        val container = findViewById<LinearLayout>(R.id.ll_station_detail_direction)
        container.removeAllViews()
        val directions = detail.stationDirecInfo
        if (directions.isNullOrEmpty()) {
            container.addView(createText(getString(R.string.not_available), R.color.text999999))
            return
        }
        // One row is built per pair of direction and terminus. A direction with two end stations
        // gives two rows, and a null endStation gives none.
        directions.forEach { direction ->
            direction.endStation?.forEach { end ->
                val row = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(dpToPx(16), dpToPx(8), dpToPx(8), dpToPx(8))
                }
                row.addView(createLineLabel(direction.lineName, direction.lineNo.getNumber()))
                val texts = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dpToPx(8), 0, 0, 0)
                }
                texts.addView(createText(getString(R.string.to_end, end.stationName), R.color.text383A3D, 0))
                texts.addView(
                    createText(getString(R.string.first_last_train_time, end.startTime, end.endTime), R.color.text999999, 0)
                )
                // Zero width with weight 1 lets the two texts take all the free space and pushes
                // the chevron to the end.
                row.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(ImageView(this).apply { setImageResource(R.drawable.svg_ic_chevron_right) })
                // The transfer guide for this line toward this terminus.
                row.setOnClickListener {
                    StationDetailDialog.newInstance(
                        direction.lineNo,
                        direction.stationNo.ifEmpty { mStationNo },
                        end.stationNo,
                        end.stationName
                    ).show(supportFragmentManager, "station_detail_transfer")
                }
                container.addView(row)
            }
        }
    }

    private fun showArriveInfo(list: ArrayList<ArriveInfo>?) {
        val container = findViewById<LinearLayout>(R.id.ll_station_detail_arrive)
        container.removeAllViews()
        if (list.isNullOrEmpty()) {
            container.addView(createText(getString(R.string.not_available), R.color.text999999))
            return
        }
        // Each direction adds a heading with its terminus, then either up to two arrival lines or
        // "not available".
        list.forEach { info ->
            container.addView(createText(getString(R.string.to_end, info.endStationName), R.color.text383A3D))
            val trains = info.trainList
            if (trains.isNullOrEmpty()) {
                container.addView(createText(getString(R.string.not_available), R.color.text999999))
            } else {
                // The two nearest trains of this direction.
                trains.take(2).forEach { train ->
                    container.addView(createText(getArriveText(train.duration), R.color.blue))
                }
            }
        }
    }

    /**
     * The duration is in seconds, as the train position dialog reads it.
     */
    private fun getArriveText(duration: Int): String = when {
        // For example, 0 or -5 reads as arrived, 45 reads as arriving, and 180 is passed through
        // toMinute into the arriving-time text.
        duration <= 0 -> getString(R.string.metro_arrived)
        duration < 60 -> getString(R.string.metro_arriving)
        else -> getString(R.string.arriving_time, duration.toMinute())
    }

    /**
     * The default 16dp side padding suits the full-width blocks; the texts inside a direction row
     * pass 0.
     */
    private fun createText(text: String, colorRes: Int, padding: Int = dpToPx(16)): TextView =
        TextView(this).apply {
            this.text = text
            textSize = 14f
            setTextColor(ContextCompat.getColor(this@StationDetailActivity, colorRes))
            setPadding(padding, dpToPx(4), padding, dpToPx(4))
        }

    /**
     * Both tab pages are added once, when the detail first arrives; the tabs then show one and
     * hide the other.
     */
    private fun addTabs(detail: StationDetail) {
        val fm = supportFragmentManager
        // The entrance tag marks that the pair exists, so a later detail, or fragments restored by
        // the FragmentManager after recreation, keep the pages first added.
        if (fm.findFragmentByTag(mTagEntrance) != null) return
        val entrance = StationDetailEntranceFragment.newInstance(detail.entrances)
        val facility = StationDetailFacilityFragment.newInstance(detail.facilities)
        // Both pages share one container, with the facility page hidden, so the entrance page
        // shows first.
        fm.beginTransaction()
            .add(R.id.fl_station_detail_content, entrance, mTagEntrance)
            .add(R.id.fl_station_detail_content, facility, mTagFacility)
            .hide(facility)
            .commitAllowingStateLoss()
        findViewById<TabLayout>(R.id.tab_station_detail).getTabAt(0)?.select()
    }

    private fun showTab(position: Int) {
        val fm = supportFragmentManager
        // Until the detail has arrived, neither fragment exists, so tab taps do nothing.
        val entrance: Fragment = fm.findFragmentByTag(mTagEntrance) ?: return
        val facility: Fragment = fm.findFragmentByTag(mTagFacility) ?: return
        val transaction = fm.beginTransaction()
        if (position == 0) {
            transaction.show(entrance).hide(facility)
        } else {
            transaction.show(facility).hide(entrance)
        }
        transaction.commitAllowingStateLoss()
    }
}
