/*
 * Lists the user's current tickets and links to the history screen. initWidget styles the toolbar,
 * wires the retry and history buttons, binds the RecyclerView to the controller's adapter and
 * requests the list. subscribeUi observes three view-model streams. The ticket list either fills
 * the controller or shows an empty view. A network error shows the empty view with a retry button.
 * A successful ticket switch clears cached QR data and reloads the list.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.db.AppDatabase
import valvavik.cocc.cocc_cdids.db.repository.QrCodeRepository
import valvavik.cocc.cocc_cdids.extentions.getMColor
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MyTicketViewModel

import kotlinx.android.synthetic.main.activity_my_tickets.*

class MyTicketsActivity: BaseActivity<MyTicketViewModel>() {

    // Created along with the activity and holds a reference back to it, so item clicks can start
    // activities and reach mViewModel.
    private val mController: MyTicketsController = MyTicketsController(this)

    override fun providerViewModel(): Class<MyTicketViewModel>? {
        return MyTicketViewModel::class.java
    }

    override fun providerTitle(): Int {
        return R.string.metro_card
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_my_tickets
    }

    override fun initWidget() {
        top_toolbar.setNavigationIcon(R.drawable.svg_ic_chevron_left)
        top_title.setTextColor(getMColor(this, R.color.text383A3D))

        right_button.setTextColor(getMColor(this, R.color.text6C717A))
        right_button.text = getString(R.string.history_record)

        setOnClickListener(right_button, view_tickets_empty, empty_button) {
            when (it) {
                right_button -> this.startActivity(MyTicketHistoryActivity::class.java)
                // Retry passes true, while the first load passes false.
                empty_button -> mViewModel?.getMyTicketList(true)
            }
        }

        rcl_tickets.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcl_tickets.adapter = mController.adapter

        mViewModel?.getMyTicketList(false)
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.apply {

            mMyTickets.observe(this@MyTicketsActivity,  {
                // A null or empty response shows the empty view without a retry button.
                if (it.isNullOrEmpty()) {
                    showEmpty(R.string.empty_data, false)
                } else {
                    // Only groups with status 1 are shown. Each one calls setData, so a later
                    // non-empty group replaces an earlier one. If no group has status 1, the views
                    // are not changed.
                    for (tickets in it) {
                        if (tickets.status == 1) {
                            if (tickets.rows.isNullOrEmpty()) {
                                showEmpty(R.string.empty_data, false)
                                continue
                            }
                            view_tickets_empty.visibility = View.GONE
                            tv_tickets_hint.visibility = View.VISIBLE
                            mController.setData(tickets.rows)
                        }
                    }
                }
            })

            // Only a true value acts; false leaves the screen as it is.
            netWorkError.observe(this@MyTicketsActivity, { if (it) showEmpty(R.string.network_error_retry, true) })

            mSwitchResult.observe(this@MyTicketsActivity) {
                if (it) {
                    MainActivity.showIndex = null
                    // Before reloading, the cached QR codes stored under ticket type "1" are
                    // deleted and MainActivity.showIndex is cleared.
                    QrCodeRepository.getInstance(AppDatabase.getInstance(MyApplication.getInstance()).qrCodeDataDao()).deleteByTicketType(1.toString())
                    getMyTicketList(false)
                }
            }

        }

    }

    // Always hides the hint and sets the button text to retry; needRetry only controls whether the
    // button is visible.
    private fun showEmpty(resId: Int, needRetry: Boolean) {
          view_tickets_empty.visibility = View.VISIBLE
          view_empty.setText(resId)

          empty_button.visibility = if (needRetry) View.VISIBLE else View.GONE
          empty_button.setText(R.string.retry)
          tv_tickets_hint.visibility = View.GONE
      }
}
