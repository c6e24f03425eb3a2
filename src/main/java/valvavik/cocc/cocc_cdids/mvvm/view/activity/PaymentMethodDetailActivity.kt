package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.PaymentMethodDetailArgs
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.PaymentMethodDetailViewModel

/**
 * 免密支付详情: one signed payment method ("01" Alipay, "02" WeChat) of the city in the args, with
 * the time it was signed; a confirmed tap on the button cancels the contract. While a contract is
 * being cancelled (isCancellation) the page only shows that state.
 */
class PaymentMethodDetailActivity : BaseActivity<PaymentMethodDetailViewModel>() {

    private lateinit var mArgs: PaymentMethodDetailArgs

    /**
     * Any method other than the WeChat one is shown as Alipay.
     */
    private val isWeChat: Boolean
        get() = mArgs.paymentMethod == UserInfo.CURRENT_PAYMENT_WE_CHAT

    override fun providerLayoutId(): Int = R.layout.activity_payment_method_detail

    override fun providerViewModel(): Class<PaymentMethodDetailViewModel> = PaymentMethodDetailViewModel::class.java

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        // Runs before initWidget, so mArgs is set before isWeChat is first read; reading it
        // earlier throws for the lateinit.
        mArgs = PaymentMethodDetailArgs.deserializeFrom(intent)
    }

    override fun initWidget() {
        findViewById<Toolbar>(R.id.top_toolbar).setNavigationIcon(R.drawable.svg_ic_chevron_left)
        // providerTitle stays 0, so the title is set here in the layout's centred title.
        findViewById<TextView>(R.id.top_title).setText(R.string.payment_method_detail)

        findViewById<ImageView>(R.id.iv_payment_method_detail_icon).setImageResource(
            if (isWeChat) R.drawable.svg_ic_we_chat_free_pay else R.drawable.svg_ic_ali_pay_small
        )
        findViewById<TextView>(R.id.tv_payment_method_detail_name).setText(
            if (isWeChat) R.string.pay_with_we_chat else R.string.pay_with_ali_pay
        )
        findViewById<TextView>(R.id.tv_payment_method_detail_state).setText(
            if (mArgs.isCancellation) R.string.cancelling else R.string.has_singed
        )

        // A contract already being cancelled cannot be cancelled again.
        val btnRelease = findViewById<Button>(R.id.btn_release_payment_method)
        btnRelease.visibility = if (mArgs.isCancellation) View.GONE else View.VISIBLE
        btnRelease.setOnClickListener {
            // The release is sent only after the user confirms, and the dialog closes before the
            // request starts.
            createNormalDialog(
                0, R.string.release_payment_method_confirm, R.string.ensure,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The city comes from the args, so the release and the sign time refer to the
                    // same city.
                    mViewModel?.releasePaymentMethod(isWeChat, mArgs.city)
                },
                R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                true, true
            ).show()
        }

        mViewModel?.getSignTime(mArgs.paymentMethod, mArgs.city)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            signTime.observe(this@PaymentMethodDetailActivity, Observer<String?> { time ->
                findViewById<TextView>(R.id.tv_payment_method_sign_time).apply {
                    // A null or empty sign time hides the row instead of showing an empty label.
                    if (time.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        text = getString(R.string.sign_time, time)
                        visibility = View.VISIBLE
                    }
                }
            })
            // The payment method list reloads the user from the server when it resumes, so it
            // shows the cancelled state once this page closes.
            releaseSu.observe(this@PaymentMethodDetailActivity, Observer<Boolean> {
                // Only a true result closes the page; false keeps it open so the user can try
                // again.
                if (it) finish()
            })
        }
    }
}
