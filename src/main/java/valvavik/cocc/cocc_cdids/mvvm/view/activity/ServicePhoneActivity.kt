/*
 * Shows two customer service hotlines, one for the metro and one for QR code use, each with its
 * service hours, and lets the user open the phone dialer for either one. initWidget wires both
 * rows to one click listener and asks the view model to load the numbers. subscribeUi observes the
 * view model's config list and routes each entry by key into the matching TextView. A click reads
 * the number back from that TextView, so a row does nothing until its number has arrived. Each
 * row's confirm dialog is built on its first tap and then reused.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ServicePhoneViewModel
import kotlinx.android.synthetic.main.activity_service_phone.*

/**
 * @Description 客服电话
 */
class ServicePhoneActivity : BaseActivity<ServicePhoneViewModel>() {

    // 地铁电话拨打
    private var mMetroCallDialog: Dialog? = null
    // 二维码电话拨打
    private var mQrCallDialog: Dialog? = null

    override fun providerLayoutId(): Int {
        return R.layout.activity_service_phone
    }

    override fun providerToolbar(): Toolbar {
        return top_toolbar
    }

    override fun providerTitle(): Int {
        return R.string.hot_line
    }

    override fun providerViewModel(): Class<ServicePhoneViewModel>? {
        return ServicePhoneViewModel::class.java
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        val clickListener = View.OnClickListener {
            // The clicked view is matched by identity against the two row containers, and any
            // other view is ignored.
            if (it == view_service_phone_metro) {
                val phone: CharSequence? = tv_service_phone_metro.text
                phone?.let {
                    // Empty text means no number has been set yet, so the click shows nothing.
                    if (phone.isNotEmpty()) {
                        // The dialog is created once and captures the number read on this first
                        // tap, so later taps keep showing and dialing that same number.
                        if (null == mMetroCallDialog) {
                            mMetroCallDialog = createNormalDialog(
                                getString(R.string.call_phone),
                                getString(R.string.phone_number, phone),
                                getString(R.string.ensure_call),
                                DialogInterface.OnClickListener { dialog, which ->
                                    val intent: Intent = Intent(Intent.ACTION_DIAL)
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call, so no call permission is needed.
                                    intent.data = Uri.parse("tel:$phone")
                                    startActivity(intent)
                                    dialog.dismiss()
                                },
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                },
                                false,
                                false
                            )
                        }
                        // The dialog was created with its last two arguments set to false, so
                        // tapping a button is the expected way to close it.
                        mMetroCallDialog?.show()
                    }
                }
            }
            else if (it == view_service_phone_qr) {
                val phone: CharSequence? = tv_service_phone_qr.text
                phone?.let {
                    if (phone.isNotEmpty()) {
                        if (null == mQrCallDialog) {
                            mQrCallDialog = createNormalDialog(
                                getString(R.string.call_phone),
                                getString(R.string.phone_number, phone),
                                getString(R.string.ensure_call),
                                DialogInterface.OnClickListener { dialog, which ->
                                    val intent: Intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:$phone")
                                    startActivity(intent)
                                    dialog.dismiss()
                                },
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                },
                                false,
                                false
                            )
                        }
                        // This mirrors the metro branch, but uses its own cached dialog so that
                        // each row keeps its own number.
                        mQrCallDialog?.show()
                    }
                }
            }
        }
        // One listener serves both rows, and it tells them apart by which view was clicked.
        setOnClickListener(
            arrayOf(
                view_service_phone_metro,
                view_service_phone_qr
            ),
            clickListener
        )

        // The result comes back through servicePhone, which is observed in subscribeUi.
        mViewModel?.getPhone()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Each emission walks the whole list. Unknown keys are ignored, and if a key repeats, the
        // last entry wins.
        mViewModel?.servicePhone?.observe(this, Observer { appConfigs ->
            for (config in appConfigs) {
                // Entries with a null key are skipped before the key is matched.
                config.key?.let {
                    when (config.key) {
                        "cdmetroConsumerTime" -> {
                            setServiceDuration(tv_service_phone_duration_metro, config.content)
                        }
                        "cdmetroConsumerHotline" -> {
                            setPhone(tv_service_phone_metro, config.content)
                        }
                        "qrcodeUsageTime" -> {
                            setServiceDuration(tv_service_phone_duration_qr, config.content)
                        }
                        "qrcodeUsageHotline" -> {
                            setPhone(tv_service_phone_qr, config.content)
                        }
                    }
                }
            }
        })
    }

    /**
     * 设置手机号
     */
    private fun setPhone(view: TextView, content: String?) {
        content?.let {
            // A null or empty content leaves the view unchanged, so the row stays without a number
            // and its clicks do nothing.
            if (content.isNotEmpty()) {
                view.text = content
                // The chevron is added only after a real number is set, which marks the row as
                // tappable.
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_chevron_right, 0)
            }
        }
    }

    /**
     * 设置服务时间
     */
    private fun setServiceDuration(view: TextView, content: String?) {
        content?.let {
            if (content.isNotEmpty()) {
                // The duration line becomes visible only when content exists; otherwise it keeps
                // whatever visibility the layout gives it.
                view.visibility = View.VISIBLE
                // The raw content is inserted into the hot_line_duration format string instead of
                // being shown on its own.
                view.text = getString(R.string.hot_line_duration, content)
            }
        }
    }
}
