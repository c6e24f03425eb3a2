/*
 * Shows the details of one journey that arrives in the intent, either as a completed trip or as an
 * uncompleted one. getBundleData picks the branch by the runtime type of the "detail" extra and
 * stores it in one of the two nullable fields. initWidget reads those fields, so it relies on
 * getBundleData having run first. It then fills the shared layout, hiding the groups that do not
 * apply. For a completed trip whose payment has failed, a retry button calls the view model, and
 * subscribeUi closes the screen with RESULT_OK once mPayStatus reports success.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.JourneyCompleted
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.extentions.YMDHMS
import valvavik.cocc.cocc_cdids.extentions.checkPayFailedStatus
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyJourneyDetailViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil

class MyJourneyDetailActivity : BaseActivity<MyJourneyDetailViewModel>() {

    /**
     * Defaults to true, so an extra of any other type still takes the completed branch of
     * initWidget. That branch returns early because mCompletedJourneyDetail stays null, leaving
     * only the city label filled.
     */
    private var isCompleted = true
    /**
     * Only one of this field and mUncompletedJourneyDetail is set on an instance, chosen by
     * getBundleData.
     */
    private var mCompletedJourneyDetail: JourneyCompleted? = null
    private var mUncompletedJourneyDetail: JourneyUncompleted? = null

    override fun providerLayoutId(): Int {
        return R.layout.activity_journey_detail
    }

    override fun providerViewModel(): Class<MyJourneyDetailViewModel>? {
        return MyJourneyDetailViewModel::class.java
    }

    override fun providerTitle(): Int {
        return R.string.journey_detail
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    /**
     * The layout must contain top_toolbar, otherwise findViewById returns null for this non-null
     * return type.
     */
    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun getBundleData() {
        // Any other type, including a missing extra, falls to the empty else branch and leaves
        // both detail fields null.
        when (val data = intent.getSerializableExtra("detail")) {
            is JourneyCompleted -> {
                mCompletedJourneyDetail = data
            }
            is JourneyUncompleted -> {
                isCompleted = false
                mUncompletedJourneyDetail = data
            }
            else -> {
            }
        }
    }

    override fun initWidget() {

        val extraCity = intent.getStringExtra("city")

        // Any city that does not map to City.CD shows the CQ label. isCD also decides whether the
        // uncompleted hint is shown.
        val isCD = extraCity.toCity() == City.CD

        findViewById<TextView>(R.id.tv_journey_detail_city).text =
            getString(if (isCD) R.string.city_cd else R.string.city_cq)

        if (isCompleted) {
            val journeyDetail = mCompletedJourneyDetail ?: return

            val cost = findViewById<TextView>(R.id.tv_journey_detail_cost)

            // The order of branches matters: the cardType "1" cases are checked before the
            // negative-fee case. A negative totalFee on that card type therefore still reaches
            // card_type_time_pay. Example: cardType "1", totalFee 250, overtimeFee 0 gives
            // rmb_double with 2.5. An overtimeFee above 1 shows timeout_time_cost instead, and
            // exactly 1 shows fee_mix.
            cost.text = when {
                journeyDetail.cardType == "1" && journeyDetail.totalFee > 1 -> {
                    when {
                        journeyDetail.overtimeFee > 1 -> getString(R.string.timeout_time_cost)
                        journeyDetail.overtimeFee == 1f -> getString(R.string.fee_mix)
                        else -> getString(R.string.rmb_double, journeyDetail.totalFee / 100)
                    }
                }
                // cardType "1" with totalFee of 1 or less shows the integer sum, e.g. totalFee 1
                // and overtimeFee 0 give 1.
                journeyDetail.cardType == "1" -> getString(
                    R.string.card_type_time_pay,
                    (journeyDetail.overtimeFee + journeyDetail.totalFee).toInt()
                )
                // For other card types a negative totalFee shows the empty string. Otherwise the
                // amount is shown unscaled, adding overtime when positive: totalFee 3 and
                // overtimeFee 2 give 5.
                journeyDetail.totalFee < 0 -> getString(R.string.empty)
                journeyDetail.overtimeFee <= 0 -> getString(
                    R.string.rmb_double,
                    journeyDetail.totalFee
                )
                else -> getString(
                    R.string.rmb_double,
                    journeyDetail.overtimeFee + journeyDetail.totalFee
                )
            }

            findViewById<TextView>(R.id.tv_journey_detail_status).apply {
                text = getString(
                    if (journeyDetail.orderType == "04") {
                        R.string.journey_refund
                    } else {
                        R.string.journey_completed
                    }
                )
            }

            // A start station equal to this literal with no end station hides the station rows and
            // shows the tramcar label instead.
            if (journeyDetail.startStationName == "有轨" && journeyDetail.endStationName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_journey_detail_tramcar).visibility = View.VISIBLE
                findViewById<Group>(R.id.group_station).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_journey_detail_start_time).text =
                    journeyDetail.startTime.formatDate(YMDHMS).getValueWithDefault(R.string.empty)
                findViewById<TextView>(R.id.tv_journey_detail_start).text =
                    journeyDetail.startStationName.getValueWithDefault(R.string.empty)
                findViewById<TextView>(R.id.tv_journey_detail_end_time).text =
                    journeyDetail.endTime.formatDate(YMDHMS).getValueWithDefault(R.string.empty)
                findViewById<TextView>(R.id.tv_journey_detail_end).text =
                    journeyDetail.endStationName.getValueWithDefault(R.string.empty)
            }

            findViewById<TextView>(R.id.tv_journey_detail_type).text =
                journeyDetail.cardType.getOrderType()
            // Falls back from startTime to endTime, treating 0 as unset. If both are 0 it shows
            // "-".
            findViewById<TextView>(R.id.tv_journey_detail_create_time).text = when {
                journeyDetail.startTime != 0L -> journeyDetail.startTime.formatDate(YMDHMS)
                journeyDetail.endTime != 0L -> journeyDetail.endTime.formatDate(YMDHMS)
                else -> "-"
            }
            findViewById<TextView>(R.id.tv_journey_detail_order_number).text =
                journeyDetail.tradeNo

            // Day and count tickets show the card number, staff and practice tickets hide the payment row
            when (journeyDetail.cardType) {
                "3", "484", "485" -> {

                    // Channel "01" and "02" map to the two payment labels, and any other channel
                    // shows the empty string. Card types not listed in this when leave the payment
                    // row as the layout defines it.
                    findViewById<TextView>(R.id.tv_journey_detail_payment).setText(
                        when (journeyDetail.channelNo) {
                            "01" -> R.string.journey_payment_ali
                            "02" -> R.string.journey_payment_wx
                            else -> R.string.empty
                        }
                    )
                }

                "2", "5" -> {
                    findViewById<Group>(R.id.group_payment).visibility = View.GONE
                }
                "0", "1" -> {
                    // The payment row is relabelled to show the card number, using ticketId in
                    // place of a channel.
                    findViewById<TextView>(R.id.tv_journey_detail_payment_index).setText(R.string.card_number)
                    findViewById<TextView>(R.id.tv_journey_detail_payment).text =
                        journeyDetail.ticketId
                }

            }

            // Entry and exit methods come from separate fields. Codes other than "00", "01" and
            // "02" show the empty string.
            showTripType(findViewById(R.id.tv_journey_detail_in), journeyDetail.startTripType)
            showTripType(findViewById(R.id.tv_journey_detail_out), journeyDetail.endTripType)

            // This check comes first in the else-if chain, so an unpaid order never shows the
            // repair or overtime hints below. checkPayFailedStatus on payTime splits the unpaid
            // case into failed and still paying, which drives both the cost text and the hint.
            if (journeyDetail.payStatus == "01") {
                findViewById<TextView>(R.id.tv_journey_detail_status).visibility = View.INVISIBLE
                val isOutOfDate = journeyDetail.payTime.checkPayFailedStatus()

                findViewById<TextView>(R.id.tv_journey_detail_cost).apply {
                    textSize = 26f
                    text = getString(
                        if (isOutOfDate) {
                            R.string.journey_pay_failed
                        } else {
                            R.string.journey_pay_ing
                        }
                    )
                }

                findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                    visibility = View.VISIBLE
                    text = getString(
                        if (isOutOfDate) {
                            R.string.journey_pay_failed_hint
                        } else {
                            R.string.journey_pay_ing_hint
                        }
                    )
                }

                // Retry appears only in the failed case. The click sends the trade number to
                // payOrderRetry, and the outcome comes back through mPayStatus in subscribeUi.
                if (isOutOfDate) {
                    findViewById<TextView>(R.id.tv_journey_detail_retry).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            mViewModel?.payOrderRetry(journeyDetail.tradeNo)
                            MobUtil.sendEvent("UMengEventTrips_chongXinKouFei")
                        }
                    }
                }

            } else if (journeyDetail.orderType == "01") {

                // orderType "01" shows a forced-repair hint that depends on the card type. For
                // cardType "1", a totalFee above 1 is divided by 100 (300 gives 3.0); otherwise it
                // is shown as an integer. Unlisted card types show totalFee unscaled.
                findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                    visibility = View.VISIBLE
                    text = when (journeyDetail.cardType) {
                        "0" -> getString(R.string.journey_force_repair_day)
                        "1" -> if (journeyDetail.totalFee > 1) getString(
                            R.string.journey_force_repair,
                            journeyDetail.totalFee / 100
                        ) else getString(
                            R.string.journey_force_repair_time,
                            journeyDetail.totalFee.toInt()
                        )
                        "2", "5" -> getString(R.string.journey_force_repair_staff)
                        "484", "485" -> getString(
                            R.string.journey_force_repair_service,
                            journeyDetail.totalFee
                        )
                        else -> getString(R.string.journey_force_repair, journeyDetail.totalFee)
                    }
                }
            } else if (journeyDetail.cardType == "485" && journeyDetail.totalFee > 0) {
                // Only cardType "485" with a positive totalFee gets here. Both fees are passed
                // unscaled to area_out.
                findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                    visibility = View.VISIBLE
                    text = getString(
                        R.string.area_out,
                        journeyDetail.overtimeFee,
                        journeyDetail.totalFee
                    )
                }
            } else if (journeyDetail.overtimeFee > 0) {
                // Reached only when no earlier branch matched and overtimeFee is positive.
                findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                    visibility = View.VISIBLE
                    // Example: cardType "1", totalFee 500, overtimeFee 200 gives timeout_detail
                    // with 5.0 and 2.0. With overtimeFee 1 it uses timeout_detail_mix with 5.0 and
                    // 1.
                    text = if (journeyDetail.cardType == "1" && journeyDetail.totalFee > 1) {
                        if (journeyDetail.overtimeFee > 1) {
                            getString(
                                R.string.timeout_detail,
                                journeyDetail.totalFee / 100,
                                journeyDetail.overtimeFee / 100
                            )
                        } else {
                            getString(
                                R.string.timeout_detail_mix,
                                journeyDetail.totalFee / 100,
                                journeyDetail.overtimeFee.toInt()
                            )
                        }
                    } else {
                        // cardType "1" with totalFee of 1 or less shows both values as integers.
                        // Other card types pass both fees to timeout_detail unscaled.
                        if (journeyDetail.cardType == "1") {
                            getString(
                                R.string.timeout_detail_time,
                                journeyDetail.totalFee.toInt(),
                                journeyDetail.overtimeFee.toInt()
                            )
                        } else {
                            getString(
                                R.string.timeout_detail,
                                journeyDetail.totalFee,
                                journeyDetail.overtimeFee
                            )
                        }
                    }

                }
            }
        } else {
            // An uncompleted journey holds a single device record. actionSrc "01" fills the start
            // side, "02" fills the end side, and any other value leaves both sides blank.
            val journeyDetail = mUncompletedJourneyDetail ?: return

            findViewById<TextView>(R.id.tv_journey_detail_cost).apply {
                textSize = 26f
                text = getString(R.string.journey__uncompleted)
            }

            findViewById<TextView>(R.id.tv_journey_detail_status).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_journey_detail_start_time).text =
                if (journeyDetail.actionSrc == "01") journeyDetail.deviceTime.formatDate(YMDHMS) else ""
            findViewById<TextView>(R.id.tv_journey_detail_start).text =
                if (journeyDetail.actionSrc == "01") journeyDetail.stationName else ""
            findViewById<TextView>(R.id.tv_journey_detail_end_time).text =
                if (journeyDetail.actionSrc == "02") journeyDetail.deviceTime.formatDate(YMDHMS) else ""
            findViewById<TextView>(R.id.tv_journey_detail_end).text =
                if (journeyDetail.actionSrc == "02") journeyDetail.stationName else ""
            findViewById<TextView>(R.id.tv_journey_detail_type).text =
                journeyDetail.cardType.getOrderType()

            // Relabels the time row so it shows when the record was created, taken from
            // deviceTime.
            findViewById<TextView>(R.id.tv_journey_detail_create_time_index).text =
                getString(R.string.journey_create_time)

            findViewById<TextView>(R.id.tv_journey_detail_create_time).text =
                journeyDetail.deviceTime.formatDate(YMDHMS)

            val hint = findViewById<TextView>(R.id.tv_journey_detail_uncompleted_hint)

            if (isCD) {
                hint.visibility = View.VISIBLE

                // Characters 20 to 27 of the resource string are made bold. The string must be at
                // least 27 characters long, because setSpan throws when the end is past the text.
                val hintStr = SpannableString(getString(R.string.journey_uncompleted_hint)).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD), 20, 27,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                hint.text = hintStr
            } else {
                hint.visibility = View.GONE
            }

            // An uncompleted journey has no payment, order number or face data, so these groups
            // are hidden.
            findViewById<Group>(R.id.group_payment).visibility = View.GONE
            findViewById<Group>(R.id.group_order_number).visibility = View.GONE
            findViewById<Group>(R.id.group_face).visibility = View.GONE
        }
    }

    /**
     * A null or empty code maps to ticket_single, while any unrecognised code maps to
     * ticket_single_cd.
     */
    private fun String?.getOrderType(): String =
        when (this) {
            null, "" -> getString(R.string.ticket_single)
            "5" -> getString(R.string.ticket_practice)
            "0" -> getString(R.string.ticket_day)
            "1" -> getString(R.string.ticket_num)
            "2" -> getString(R.string.ticket_employee)

            "484" -> getString(R.string.ticket_service)
            "485" -> getString(R.string.ticket_service_area)
            else -> getString(R.string.ticket_single_cd)
        }

    private fun showTripType(view: TextView, type: String?) {
        view.text = getString(
            when (type) {
                "00" -> R.string.journey_type_code
                "01" -> R.string.journey_type_face
                "02" -> R.string.journey_type_repair
                else -> R.string.empty
            }
        )
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // Only a true value closes the screen. A false value leaves it open, so the user can press
        // retry again.
        mViewModel?.mPayStatus?.observe(this, Observer { isSuccess ->
            if (isSuccess) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
