/*
 * Shows the details of one finished journey, passed in the launching intent under the key
 * "detail". The screen shows cost, status, start and end times, stations, fees, payment channel
 * and order number. getBundleData reads the extra into mJourneyCompletedCq, and initWidget fills
 * the views from that field. If the field is still null, initWidget changes nothing and every view
 * keeps its layout defaults.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCq
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

class MyJourneyDetailCqActivity : BaseActivity<BaseViewModel>() {

    /**
     * Null when the extra is missing or is not a JourneyCompletedCq.
     */
    private var mJourneyCompletedCq: JourneyCompletedCq? = null

    override fun providerLayoutId() = R.layout.activity_journey_detail_cq

    override fun providerTitle() = R.string.journey_detail

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar() = findViewById<Toolbar>(R.id.top_toolbar)

    override fun getBundleData() {
        val obj = intent.getSerializableExtra("detail")
        // The type check turns an extra of another type into null instead of failing on a cast.
        mJourneyCompletedCq = if (obj is JourneyCompletedCq) {
            obj
        } else {
            null
        }
    }

    override fun initWidget() {
        mJourneyCompletedCq?.also {
            findViewById<TextView>(R.id.tv_journey_detail_cost).text =
                if (it.totalFee < 0) getString(R.string.empty) else getString(R.string.rmb_double, it.totalFee)
            findViewById<TextView>(R.id.tv_journey_detail_status).text =
                getString(if (it.orderType == "04") R.string.journey_refund else R.string.journey_completed)
            findViewById<TextView>(R.id.tv_journey_detail_start_time).text =
                formatDate(it.startTime, getYMDHMS()).getValueWithDefault(R.string.empty)
            findViewById<TextView>(R.id.tv_journey_detail_start).text =
                it.startStationName.getValueWithDefault(R.string.empty)
            findViewById<TextView>(R.id.tv_journey_detail_end_time).text =
                formatDate(it.endTime, getYMDHMS()).getValueWithDefault(R.string.empty)
            findViewById<TextView>(R.id.tv_journey_detail_end).text =
                it.endStationName.getValueWithDefault(R.string.empty)
            findViewById<TextView>(R.id.tv_journey_detail_total).text = getString(R.string.money_fee, it.baseFee)
            // When discountFee is zero or less, the discount group keeps its layout visibility and
            // its text views are not filled.
            if (it.discountFee > 0) {
                findViewById<Group>(R.id.group_discount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_journey_detail_discount).text = getString(R.string.money_fee, it.discountFee)
                findViewById<TextView>(R.id.tv_journey_detail_discount_type).text = it.discountDesc
            }
            findViewById<TextView>(R.id.tv_journey_detail_payment).apply {
                // Channel "02" and "03" map to the two payment labels; any other code shows the
                // empty string.
                setText(
                    when (it.channelNo) {
                        "02" -> R.string.journey_payment_ali
                        "03" -> R.string.journey_payment_wx
                        else -> R.string.empty
                    }
                )
            }
            findViewById<TextView>(R.id.tv_journey_detail_create_time).apply {
                // Uses startTime, falls back to endTime when startTime is 0, and shows "-" when
                // both are 0. For example, startTime 0 with a nonzero endTime shows the formatted
                // end time.
                text = when {
                    it.startTime != 0L -> formatDate(it.startTime, getYMDHMS())
                    it.endTime != 0L -> formatDate(it.endTime, getYMDHMS())
                    else -> "-"
                }
            }
            findViewById<TextView>(R.id.tv_journey_detail_order_number).text = it.tradeNo
            // Pay status "01" means payment failed, "02" means payment in progress
            if (it.payStatus == "01" || it.payStatus == "02") {
                // This block overwrites the status and cost set earlier, so it must stay after
                // them. The status is hidden, and the cost is replaced by a larger failed or
                // in-progress label.
                findViewById<TextView>(R.id.tv_journey_detail_status).run { visibility = View.INVISIBLE }
                val isFailed = it.payStatus == "01"
                findViewById<TextView>(R.id.tv_journey_detail_cost).apply {
                    textSize = 26f
                    setText(if (isFailed) R.string.journey_pay_failed else R.string.journey_pay_ing)
                }
                findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                    visibility = View.VISIBLE
                    setText(if (isFailed) R.string.journey_pay_failed_hint else R.string.journey_pay_ing_hint)
                }
            } else {
                // Reached only when the payment is neither failed nor in progress. A fine takes
                // precedence over the forced-repair note, so the hint view shows at most one
                // message.
                if (it.fineFee > 0) {
                    findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.journey_cq_fine_desc, it.fineDesc, it.baseFee, it.fineFee)
                    }
                } else {
                    // orderType "01" with no fine shows the service note with totalFee; otherwise
                    // the hint view keeps its layout visibility.
                    if (it.orderType == "01") {
                        findViewById<TextView>(R.id.tv_journey_detail_time_out).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.journey_force_repair_service, it.totalFee)
                        }
                    }
                }
            }
        }
    }

}
