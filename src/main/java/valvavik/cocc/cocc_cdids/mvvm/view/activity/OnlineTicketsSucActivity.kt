/*
 * Shows the result after an online ride ticket is bought. getBundleData takes the ticket from the
 * launching intent, and subscribeUi writes its description and receipt amount into the page.
 * initWidget wires the toolbar's finish button to close the page and the act-now button to open
 * the ticket's details. subscribeUi depends on the ticket already being stored; while it is null,
 * the two text views are left as they are.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyTicketViewModel
import kotlinx.android.synthetic.main.activity_online_tickets_suc.*

/**
 * 功能: 在线乘车券购票成功
 */
class OnlineTicketsSucActivity : BaseActivity<MyTicketViewModel>() {

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)
    override fun providerLayoutId() = R.layout.activity_online_tickets_suc
    override fun providerTitle() = R.string.online_tickets
    override fun setHomeAsUpEnabled() = true
    override fun providerViewModel() = MyTicketViewModel::class.java

    private var ticket: MyTicket? = null

    override fun getBundleData() {
        super.getBundleData()
        // The caller must put a MyTicket under "ticket". The cast is to a non-null type, so a
        // missing extra, or one of another type, throws here.
        ticket = intent.getSerializableExtra("ticket") as MyTicket
    }

    override fun initWidget() {
        top_title.setTextColor(getMColor(R.color.text383A3D))
        right_button.setTextColor(getMColor(R.color.blue))
        right_button.setText(R.string.finish)
        setOnClickListener(right_button, bnt_act_now) {
            when (it) {
                right_button -> finish()
                bnt_act_now -> {
                    // Hands the ticket on under "ticket", the key the details page reads; a ticket
                    // just bought is neither history nor expired, the page's defaults.
                    startActivityWithBundle(MyTicketDetailsActivity::class.java, Bundle().apply {
                        putSerializable("ticket", ticket)
                    })
                    // Closing after the launch keeps Back on the details page from returning to
                    // this success page.
                    finish()
                }
            }
        }
    }
    override fun subscribeUi() {
        super.subscribeUi()
        ticket?.let {
            tv_title_pay_ticket_suc.text = it.description
            tv_price_pay_ticket_suc.text =
                R.string.online_ticket_cost.getStringWithStringDefault(it.receiptAmount)
        }
    }
}
