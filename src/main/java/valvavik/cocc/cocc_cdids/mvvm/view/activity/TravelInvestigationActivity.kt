/*
 * Collects an arrival time for a travel plan and sends it to
 * TravelInvestigationViewModel.checkTravelPlan. The plan arrives as the "data" string extra in
 * getBundleData. initWidget needs that value and stops early without it. A time picker fills the
 * selected hour, minute and text. The ensure button turns them into a timestamp for today.
 * subscribeUi watches mTravelStatus: a non-null result opens TravelRecommendActivity with the
 * result, and null shows an error toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.TravelInvestigation
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.toMinuteTime
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.TravelInvestigationViewModel

import kotlinx.android.synthetic.main.activity_travel_investigation.*

import java.io.Serializable
import java.util.Calendar

class TravelInvestigationActivity : BaseActivity<TravelInvestigationViewModel>() {
    override fun providerToolbar(): Toolbar = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_travel_investigation

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle(): Int = R.string.travel_investigation

    override fun providerViewModel(): Class<TravelInvestigationViewModel> = TravelInvestigationViewModel::class.java

    private var mPlanInfo: String? = null
    /**
     * Hour and minute stay 0 until a time is picked; mSelectedTime being non-empty is what marks
     * that a pick happened.
     */
    var mSelectedHour: Int = 0
    var mSelectedMinute: Int = 0
    var mSelectedTime: String? = null

    /**
     * Built lazily on the first tap, so the dialog opens at the clock time of that tap, in 24-hour
     * mode.
     */
    private val mTimePickerDialog: TimePickerDialog by lazy {
        val selectedDate = Calendar.getInstance()
        TimePickerDialog(
            this,
            TimePickerDialog.THEME_HOLO_LIGHT, TimePickerDialog.OnTimeSetListener { view, h, m ->
                mSelectedHour = h
                mSelectedMinute = m
                mSelectedTime = getString(
                    R.string.time, h.toMinuteTime(),
                    m.toMinuteTime()
                )
                tv_travel_investigation_time.text = mSelectedTime

            },
            selectedDate.get(Calendar.HOUR_OF_DAY),
            selectedDate.get(Calendar.MINUTE), true
        )

    }

    override fun getBundleData() {
        mPlanInfo = intent.getStringExtra("data")

    }

    override fun initWidget() {
        // With no plan, listeners are never set, so both views stay inert while the screen remains
        // open.
        if (mPlanInfo.isNullOrEmpty()) {
            showMToast(R.string.error_plan_info)
            return
        }

        val listener = View.OnClickListener {
            when (it) {
                tv_travel_investigation_time -> mTimePickerDialog.show()
                tv_travel_investigation_ensure -> {
                    if (mSelectedTime.isNullOrEmpty()) {
                        showMToast(R.string.choose_arrive_time)
                        return@OnClickListener
                    }
                    // Only hour and minute are replaced on the current date; seconds and
                    // milliseconds keep their current values, e.g. picking 08:30 gives today 08:30
                    // plus the current seconds.
                    val selectDate = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, mSelectedHour)
                        set(Calendar.MINUTE, mSelectedMinute)
                    }

                    // If mViewModel is null the request is silently skipped.
                    mViewModel?.checkTravelPlan(selectDate.timeInMillis.formatDate(),mPlanInfo)
                }
            }
        }
        // One listener serves both views and dispatches by view identity in the when above.
        setOnClickListener(tv_travel_investigation_time, tv_travel_investigation_ensure, listener = listener)

    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Bound to this activity's lifecycle; every new value triggers navigation or a toast
        // again.
        mViewModel?.mTravelStatus?.observe(this@TravelInvestigationActivity, object : Observer<TravelInvestigation?> {
            override fun onChanged(t: TravelInvestigation?) {
                if (null != t) {
                    val bundle = Bundle().apply {
                        // The "data" key must match what TravelRecommendActivity reads with
                        // getSerializableExtra.
                        putSerializable("data", t as Serializable)
                    }
                    startActivityWithBundle(TravelRecommendActivity::class.java, bundle)
                } else {
                    showMToast(R.string.error_plan_info)
                }

            }

        })
    }
}
