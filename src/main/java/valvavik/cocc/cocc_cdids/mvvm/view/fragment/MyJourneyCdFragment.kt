/*
 * Shows Chengdu trips in a BaseListFragment. loadData fires four view-model requests: uncompleted
 * trips, the first completed page, debt status and the repair warning, and each LiveData observer
 * fills its own area. Completed trips feed the Epoxy controller through setDatas, uncompleted
 * trips are rebuilt as plain rows by showUncompletedJourneys, and load-more asks only for further
 * completed pages. A repair starts for a result with REQUEST_JOURNEY_REPAIR, and a RESULT_OK
 * answer reruns loadData so every section reloads. Both kinds of trip open MyJourneyDetailActivity
 * with the city name.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.JOURNEY_UNCOMPLETED_IN
import valvavik.cocc.cocc_cdids.data.JOURNEY_UNCOMPLETED_REPAIR
import valvavik.cocc.cocc_cdids.data.JourneyCompleted
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.data.TYPE_TRIP_CODE
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.epoxymodel.JourneyCompletedModel_
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS
import valvavik.cocc.cocc_cdids.mvvm.view.activity.JOURNEY_JUMP_FLAG
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyRepairActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyJourneyCdViewModel
import com.airbnb.epoxy.TypedEpoxyController

/**
 * Request code of MyJourneyRepairActivity; a RESULT_OK answer reloads the trips.
 */
internal const val REQUEST_JOURNEY_REPAIR = 100

/**
 * 成都行程：the trips in progress or with a single record (each can be repaired), then the paged
 * completed trips; a debt notice opens the debt page and a repair warning shows while a trip must
 * be repaired before the next ride. Hosted by MyJourneyActivity.
 */
class MyJourneyCdFragment : BaseListFragment<MyJourneyCdViewModel, JourneyCompleted>() {

    override fun providerLayoutId(): Int = R.layout.fragment_my_journey

    override fun providerViewModel(): Class<MyJourneyCdViewModel> = MyJourneyCdViewModel::class.java

    override fun providerController(): TypedEpoxyController<List<JourneyCompleted>> =
        object : TypedEpoxyController<List<JourneyCompleted>>() {
            override fun buildModels(data: List<JourneyCompleted>?) {
                // Model ids are list positions, so an id follows the row's place in the list.
                data?.forEachIndexed { index, journey ->
                    JourneyCompletedModel_()
                        .id(index)
                        .detail(journey)
                        // The ride-code tag shows on trips that entered or left with the QR code;
                        // face trips carry their own tag.
                        .needShow(journey.startTripType == TYPE_TRIP_CODE || journey.endTripType == TYPE_TRIP_CODE)
                        .listener(View.OnClickListener { openDetail(journey) })
                        .addTo(this)
                }
            }
        }

    override fun initWidget() {
        super.initWidget()
        // Both pull-to-refresh and load-more are enabled, as completed trips arrive in pages.
        setRefreshEnable(true, true)
    }

    override fun loadData() {
        mViewModel?.apply {
            getUncompletedJourneyList()
            getCompletedJourneyListFirst()
            queryDebtStatus()
            getRepairWarning()
        }
    }

    override fun refresh() {
        // A refresh reruns all four requests, so the debt notice, repair warning and uncompleted
        // rows reload along with the first page.
        loadData()
    }

    override fun loadMore() {
        // Only the completed list is paged; the other sections always come back whole from
        // loadData.
        mViewModel?.getCompletedJourneyListMore()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mJourneyUncompleted.observe(this@MyJourneyCdFragment, Observer {
                showUncompleted(it)
            })
            mJourneyCompleted.observe(this@MyJourneyCdFragment, Observer {
                // A null response passes a null list on to setDatas.
                setDatas(it?.list)
            })
            mLoadFailure.observe(this@MyJourneyCdFragment, Observer { failed ->
                // A failed request still ends the refresh or load-more spinner; the network
                // error view shows only while no trip has been loaded.
                setSmartRefreshResetState()
                // When trips are already shown, a failure keeps them and no error view appears.
                if (failed && mData.isEmpty()) {
                    providerNetworkErrorView()?.visibility = View.VISIBLE
                }
            })
            mDebtSign.observe(this@MyJourneyCdFragment, Observer { url ->
                requireView().findViewById<TextView>(R.id.tv_my_journey_debt).apply {
                    // A null or empty url hides the debt notice; the click checks again because
                    // the listener keeps the url it was built with.
                    visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
                    setOnClickListener {
                        if (!url.isNullOrEmpty()) activity?.let { WebArgs(url).launch(it) }
                    }
                }
            })
            mRepairWarning.observe(this@MyJourneyCdFragment, Observer { warning ->
                requireView().findViewById<View>(R.id.tv_my_journey_repair_warning).visibility =
                    if (warning) View.VISIBLE else View.GONE
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled repairs leave the list as it is.
        if (requestCode == REQUEST_JOURNEY_REPAIR && resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    /**
     * Taking Serializable lets completed and uncompleted trips share this one path to the detail
     * screen.
     */
    private fun openDetail(journey: java.io.Serializable) {
        val host = activity ?: return
        startActivity(Intent(host, MyJourneyDetailActivity::class.java).apply {
            putExtra(JOURNEY_JUMP_FLAG, journey)
            putExtra("city", City.CD.toName())
        })
    }

    private fun showUncompleted(list: List<JourneyUncompleted>?) {
        showUncompletedJourneys(
            requireView().findViewById(R.id.ll_my_journey_uncompleted),
            list,
            onItemClick = { openDetail(it) },
            onRepairClick = { journey ->
                startActivityForResult(Intent(requireContext(), MyJourneyRepairActivity::class.java).apply {
                    // The repair screen gets the uncompleted trip under "detail", and its answer
                    // comes back through onActivityResult.
                    putExtra("detail", journey)
                    putExtra("city", City.CD.toName())
                }, REQUEST_JOURNEY_REPAIR)
            }
        )
    }
}

/**
 * Fills [container] with one row per trip that has a single entry or exit record. A trip whose
 * repair was already submitted (status [JOURNEY_UNCOMPLETED_REPAIR]) has no repair button.
 */
internal fun showUncompletedJourneys(
    container: LinearLayout,
    list: List<JourneyUncompleted>?,
    onItemClick: (JourneyUncompleted) -> Unit,
    onRepairClick: (JourneyUncompleted) -> Unit
) {
    // Rows are cleared first so each call rebuilds the whole block; a null or empty list leaves
    // the container empty and hidden.
    container.removeAllViews()
    container.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
    val inflater = android.view.LayoutInflater.from(container.context)
    list?.forEach { journey ->
        val row = inflater.inflate(R.layout.item_journey_uncompleted, container, false)
        // The station text below puts the line name before the station when there is one, e.g.
        // line "2" and station "X" give "2 X"; an empty lineName leaves only the station name.
        row.findViewById<TextView>(R.id.tv_item_journey_uncompleted_time).text =
            journey.deviceTime.formatDate(getYMDHMS())
        // actionSrc "01" is an entry without exit, "02" an exit without entry.
        row.findViewById<TextView>(R.id.tv_item_journey_uncompleted_station).text =
            container.context.getString(
                if (journey.actionSrc == JOURNEY_UNCOMPLETED_IN) R.string.journey_uncompleted_in
                else R.string.journey_uncompleted_out,
                if (journey.lineName.isEmpty()) journey.stationName else "${journey.lineName} ${journey.stationName}"
            )
        row.findViewById<TextView>(R.id.tv_item_journey_uncompleted_repair).apply {
            // Only status JOURNEY_UNCOMPLETED_REPAIR hides the repair button; every other status
            // shows it.
            visibility = if (journey.status == JOURNEY_UNCOMPLETED_REPAIR) View.GONE else View.VISIBLE
            setOnClickListener { onRepairClick(journey) }
        }
        // Tapping the row opens the trip's detail even when the repair button is hidden.
        row.setOnClickListener { onItemClick(journey) }
        container.addView(row)
    }
}
