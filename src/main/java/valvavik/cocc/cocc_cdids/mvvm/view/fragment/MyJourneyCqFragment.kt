/*
 * Lists the Chongqing trips in two parts. showUncompletedJourneys draws the view model's
 * uncompleted trips into a fixed container. The completed trips page through the base list
 * fragment, which hands them to the Epoxy controller built here. loadData starts both requests,
 * refresh repeats it, and loadMore asks only for more completed trips. subscribeUi turns the view
 * model's three LiveData into view changes and screen launches, and a repair screen that returns
 * RESULT_OK triggers a full reload.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCq
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.epoxymodel.JourneyCompletedCqModel_
import valvavik.cocc.cocc_cdids.mvvm.view.activity.JOURNEY_JUMP_FLAG
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyDetailCqActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyRepairActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyJourneyCqViewModel
import com.airbnb.epoxy.TypedEpoxyController

/**
 * 重庆行程：the trips with a single entry or exit record (each can be repaired), then the paged
 * completed trips; a completed trip opens MyJourneyDetailCqActivity. Hosted by MyJourneyActivity.
 */
class MyJourneyCqFragment : BaseListFragment<MyJourneyCqViewModel, JourneyCompletedCq>() {

    override fun providerLayoutId(): Int = R.layout.fragment_my_journey

    override fun providerViewModel(): Class<MyJourneyCqViewModel> = MyJourneyCqViewModel::class.java

    override fun providerController(): TypedEpoxyController<List<JourneyCompletedCq>> =
        object : TypedEpoxyController<List<JourneyCompletedCq>>() {
            override fun buildModels(data: List<JourneyCompletedCq>?) {
                // A null list builds no rows. The ids are list positions, so a row keeps its id
                // only while the items before it stay the same.
                data?.forEachIndexed { index, journey ->
                    // CQ records carry no trip type, so the ride-code tag stays hidden.
                    JourneyCompletedCqModel_()
                        .id(index)
                        .detail(journey)
                        .needShow(false)
                        .listener(View.OnClickListener {
                            // A tap that arrives after the fragment has left its activity is
                            // ignored, so nothing is launched without a host.
                            val host = activity ?: return@OnClickListener
                            startActivity(Intent(host, MyJourneyDetailCqActivity::class.java).apply {
                                putExtra(JOURNEY_JUMP_FLAG, journey)
                            })
                        })
                        .addTo(this)
                }
            }
        }

    override fun initWidget() {
        super.initWidget()
        setRefreshEnable(true, true)
    }

    override fun loadData() {
        mViewModel?.apply {
            // Both requests go out together with no order between them, so either LiveData may
            // answer first; each observer below handles only its own part.
            getUncompletedJourneyList()
            getCompletedJourneyListFirst()
        }
    }

    override fun refresh() {
        // A refresh reloads the uncompleted trips as well as the first page of completed trips,
        // not only the paged list.
        loadData()
    }

    override fun loadMore() {
        // Only the completed list pages; the uncompleted trips are not requested again here.
        mViewModel?.getCompletedJourneyListMore()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Each emission redraws the uncompleted container from the new list. A detail tap
            // opens the generic detail screen with the city name, while a repair tap waits for a
            // result.
            mJourneyUncompleted.observe(this@MyJourneyCqFragment, Observer { list ->
                showUncompletedJourneys(
                    requireView().findViewById(R.id.ll_my_journey_uncompleted),
                    list,
                    onItemClick = { journey ->
                        startActivity(Intent(requireContext(), MyJourneyDetailActivity::class.java).apply {
                            putExtra(JOURNEY_JUMP_FLAG, journey)
                            // The generic detail screen is told the trip's city through the "city"
                            // extra, whereas the CQ detail screen above gets only the trip.
                            putExtra("city", City.CQ.toName())
                        })
                    },
                    onRepairClick = { journey ->
                        startActivityForResult(Intent(requireContext(), MyJourneyRepairActivity::class.java).apply {
                            // Here the trip goes under "detail", while both detail screens get it
                            // under JOURNEY_JUMP_FLAG, so the keys are not interchangeable.
                            putExtra("detail", journey)
                            putExtra("city", City.CQ.toName())
                        }, REQUEST_JOURNEY_REPAIR)
                    }
                )
            })
            mJourneyCompleted.observe(this@MyJourneyCqFragment, Observer {
                // A null answer passes null on to setDatas, and the base fragment decides how that
                // is shown.
                setDatas(it?.list)
            })
            mLoadFailure.observe(this@MyJourneyCqFragment, Observer { failed ->
                // A failed request still ends the spinner; the network error view shows only
                // while no trip has been loaded.
                setSmartRefreshResetState()
                // Example: a first load that fails with no rows shows the error view. A failed
                // loadMore after 20 loaded rows only stops the spinner and keeps the rows visible.
                if (failed && mData.isEmpty()) {
                    providerNetworkErrorView()?.visibility = View.VISIBLE
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled repair leave both lists as they are.
        if (requestCode == REQUEST_JOURNEY_REPAIR && resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }
}
