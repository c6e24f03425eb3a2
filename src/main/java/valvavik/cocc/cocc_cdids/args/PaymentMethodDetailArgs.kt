/*
 * Carries a city, a payment method string and a cancellation flag to PaymentMethodDetailActivity,
 * and deserializeFrom restores all three on the receiving side.
 */
package valvavik.cocc.cocc_cdids.args

import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodDetailActivity

private const val CITY_NAME="city_name"
private const val PAYMENT_METHOD="payment_method"
private const val IS_CANCELLATION="isCancellation"
class PaymentMethodDetailArgs(val city:City, val paymentMethod: String,val isCancellation: Boolean=false):ActivityArgs {
    companion object {
        fun deserializeFrom(intent: Intent): PaymentMethodDetailArgs {
            // The city travels as the string from toName and is rebuilt with toCity, so the two
            // conversions must round-trip. isCancellation reads false when absent, which matches
            // the constructor default.
            return PaymentMethodDetailArgs(intent.getStringExtra(CITY_NAME).toCity(),
                    intent.getStringExtra(PAYMENT_METHOD),
                    intent.getBooleanExtra(IS_CANCELLATION,false))
        }
    }

    override fun intent(activity: Context): Intent {
        val intent=Intent(activity, PaymentMethodDetailActivity::class.java)
        // The order of these extras does not matter. Only the three keys must match the ones
        // deserializeFrom reads.
        intent.putExtra(PAYMENT_METHOD,paymentMethod)
        intent.putExtra(IS_CANCELLATION,isCancellation)
        intent.putExtra(CITY_NAME,city.toName())
        return intent
    }
}
