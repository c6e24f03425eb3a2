/*
 * Shows the details of a single ticket passed in by the launching intent. The ticket and two flags
 * come out of the intent extras into fields, and initWidget then reads those fields, so the extras
 * must be loaded first. The flags choose between two layouts. A history layout shows a status
 * badge and hides the remaining-time views. An active layout shows the remaining time and, for the
 * default ticket, a take button. The ticket's own fields are filled the same way in both layouts.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.getSpannableColorString
import valvavik.cocc.cocc_cdids.extentions.getYMDHMS
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyTicketViewModel

import kotlinx.android.synthetic.main.activity_my_ticket_detail.*

class MyTicketDetailsActivity : BaseActivity<MyTicketViewModel>() {

    // Stays null if the extra is missing or is not a MyTicket, and then every ticket-specific view
    // is left unfilled.
    private var mTicket : MyTicket? = null
    // Both flags default to false when the extra is absent, which gives the active layout.
    private var isHistory : Boolean = false
    private var isExpired : Boolean = false

    override fun providerTitle(): Int {
        return R.string.my_tickets
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<MyTicketViewModel>? {
        return MyTicketViewModel::class.java
    }

    // Reads the same keys that MyTicketsController writes ("ticket", "isHistory"); that controller
    // never sets "isExpired", so it stays false for that path.
    override fun getBundleData() {
        mTicket = intent.getSerializableExtra("ticket") as? MyTicket
        isHistory = intent.getBooleanExtra("isHistory", false)
        isExpired = intent.getBooleanExtra("isExpired", false)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_my_ticket_detail
    }

    override fun initWidget() {
        if (isHistory) {
            top_title.setText(R.string.history_record)
            tv_ticket_detail_status.visibility = View.VISIBLE
            view_ticket_detail_shelter.visibility = View.VISIBLE
            view_ticket_detail_available.visibility = View.GONE
            tv_ticket_detail_remain.visibility = View.GONE

            // In history mode isExpired picks three things together: the label text, the badge
            // text and the badge background.
            tv_ticket_detail_info_base.text = getString(if(isExpired) R.string.time_expired else R.string.time_finished)
            tv_ticket_detail_status.text = getString(if(isExpired) R.string.expired else R.string.journey_completed)
            tv_ticket_detail_status.setBackgroundResource(if(isExpired) R.drawable.bg_gray_rad_4dp else R.drawable.bg_yellow_rad_4dp)
        } else {
            // The comparison with true is needed because mTicket is nullable; a null ticket means
            // no take button.
            if (mTicket?.isDefault == true) {
                tv_ticket_detail_take.visibility = View.VISIBLE
                tv_ticket_detail_take.setOnClickListener { MainActivity.switchTicketType(this@MyTicketDetailsActivity, 1) }
            }

            // Highlight the remaining part of the text, skipping its fixed prefix and last character
            val str = getString(R.string.remaining_time, mTicket?.remain)
            tv_ticket_detail_remain.text = getSpannableColorString(str, getMColor(this, R.color.blue), 7, str.length - 1)
        }

        mTicket?.apply {
            MyAppGlideModule.loadUrlRoundImage(this@MyTicketDetailsActivity, image, 8, iv_ticket_detail_bg)

            tv_ticket_detail_title.text = title
            tv_ticket_detail_order.text = outTradeNo
            tv_ticket_detail_method.text = source
            tv_ticket_detail_time.text = formatDate(createdAt, getYMDHMS())

            // Completed journeys show the completion time, otherwise the validity time falling back to the expire time
            val deadTime = if (isHistory && !isExpired) completeTime
            else if (validityTime.isNullOrEmpty()) expireTime else validityTime
            // Example: isHistory=true and isExpired=true skips completeTime and uses validityTime,
            // or expireTime when validityTime is null or empty; isHistory=false uses the same
            // fallback.
            tv_ticket_detail_deadline.text = formatDate(deadTime, getYMDHMS())
        }
    }

}
