/*
 * Collects invoice details for a set of trips and submits them through InvoiceInfoViewModel.
 * getBundleData reads the trade numbers, user id, trip count and amount from the intent.
 * initWidget routes every click through one shared listener, then asks the view model for the
 * user's company history. Commit checks the input, then fills and shows the in-page confirmation
 * panel sv_invoice_info_ensure, whose positive button sends the request. View model observers open
 * the success screen once a result arrives and enable the company picker when history exists,
 * while back press closes the panel before leaving.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Company
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectCompanyDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.InvoiceInfoViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil

import kotlinx.android.synthetic.main.activity_invoice_info.*

class InvoiceInfoActivity : BaseActivity<InvoiceInfoViewModel>() {


    // Passed unchanged to the invoice request; if the intent has no value, a toast is shown and
    // finish() is called.
    private var mTradeNos: String? = null
    private var mUserId: String? = null
    // Set by the mHistoryList observer; the company picker is shown only when this is true and the
    // company title type is selected.
    private var isShowHistory = false
    // Built lazily, on the first picker click or the first non-empty history list. Picking a
    // company overwrites all six company inputs with its stored values.
    private val mCompanySelectDialog by lazy {
        SelectCompanyDialog.newInstance {
            et_invoice_info_title.setText(it.title)
            et_invoice_info_number.setText(it.taxNo)
            et_invoice_info_address.setText(it.gfAddress)
            et_invoice_info_telephone.setText(it.gfPhone)
            et_invoice_info_bank.setText(it.gfBank)
            et_invoice_info_bank_account.setText(it.gfAccount)
        }
    }

    override fun providerToolbar(): Toolbar = top_toolbar
    override fun providerViewModel(): Class<InvoiceInfoViewModel> = InvoiceInfoViewModel::class.java
    override fun providerLayoutId(): Int = R.layout.activity_invoice_info
    override fun providerTitle(): Int = R.string.invoice_info
    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        mTradeNos = intent.getStringExtra("tradeNos")
        if (mTradeNos.isNullOrEmpty()) {
            showMToast(R.string.error_invoice_journey)
            finish()
        }
        mUserId = intent.getStringExtra("userId")
        val count = intent.getIntExtra("count", 0)
        tv_invoice_info_count.text = getString(R.string.invoice_journey_number, count)
        val amount = intent.getFloatExtra("amount", 0f)
        // The amount is divided by 100 before formatting, so an extra of 1250 is shown as 12.5
        // through rmb_double.
        tv_invoice_info_amount.text = getString(R.string.rmb_double, amount / 100f)
    }

    override fun initWidget() {
        window.statusBarColor = Color.WHITE
        // Personal title type is the default, and receiving is set to phone mode, which also
        // clears the receiver input.
        tv_invoice_info_person.isSelected = true
        changeReceiveMethod(false)

        val listener = View.OnClickListener {
            when (it) {
                tv_invoice_info_person -> {
                    // Clicking the option that is already selected does nothing, so the company
                    // group is not toggled again.
                    if (!it.isSelected)
                        changeTitleType(false)
                }
                tv_invoice_info_company -> {
                    if (!it.isSelected)
                        changeTitleType(true)
                }
                // Flips the itinerary flag; its selected state is sent as isItinerary on commit.
                tv_invoice_itinerary -> {
                    (it as TextView).isSelected = !it.isSelected
                }
                view_invoice_info_select_company -> {
                    mCompanySelectDialog.show(supportFragmentManager, "switch_company")
                }
                // Checks run in order and stop at the first failure: a company title needs a title
                // and a tax number, and a person title skips both checks. If neither option is
                // selected an error is shown. The receiver must then be non-empty and pass the
                // phone check.
                tv_invoice_info_commit -> {
                    val title = et_invoice_info_title.text?.toString()
                    val number = et_invoice_info_number.text?.toString()
                    var companyType = false
                    if (tv_invoice_info_company.isSelected) {
                        companyType = true
                        if (title.isNullOrEmpty()) {
                            showMToast(R.string.invoice_title_hint)
                            return@OnClickListener
                        }
                        if (number.isNullOrEmpty()) {
                            showMToast(R.string.invoice_number_hint)
                            return@OnClickListener
                        }
                    } else if (!tv_invoice_info_person.isSelected) {
                        showMToast(R.string.error_invoice_title)
                        return@OnClickListener
                    }
                    val receiver = et_invoice_info_phone.text?.toString()
                    if (receiver.isNullOrEmpty()) {
                        showMToast(R.string.invoice_phone_hint)
                        return@OnClickListener
                    } else if (!checkReceiverAvailable(receiver, false)) {
                        showMToast(R.string.error_phone)
                        return@OnClickListener
                    }
                    showEnsureDialog(companyType, title, number, false, receiver, tv_invoice_itinerary.isSelected)
                }
                // Cancel only hides the confirmation panel; nothing is sent.
                tv_invoice_ensure_negative -> {
                    sv_invoice_info_ensure.visibility = View.GONE
                }
            }
        }
        setOnClickListener(
                tv_invoice_info_person,
                tv_invoice_info_company,
                tv_invoice_info_commit,
                tv_invoice_ensure_negative,
                tv_invoice_itinerary,
                view_invoice_info_select_company,
                listener = listener
        )

        // History is requested only when the intent supplied a user id.
        mUserId?.run { mViewModel?.getCompanyHistoryList(this) }
    }

    // For a person title the company-only fields are null, so their confirmation rows are hidden
    // and nulls are sent. The positive listener is set again on each call, so it always holds the
    // values from the latest commit.
    private fun showEnsureDialog(isCompany: Boolean, title: String?, number: String?, isEmail: Boolean, receiver: String, isItinerary: Boolean) {
        val address = if (isCompany) et_invoice_info_address.text?.toString() else null
        val telephone = if (isCompany) et_invoice_info_telephone.text?.toString() else null
        val bank = if (isCompany) et_invoice_info_bank.text?.toString() else null
        val bankAccount = if (isCompany) et_invoice_info_bank_account.text?.toString() else null
        val remark = et_invoice_info_remark.text?.toString()
        sv_invoice_info_ensure.visibility = View.VISIBLE
        if (isCompany) {
            tv_invoice_ensure_title.text = title
            tv_invoice_ensure_number.text = number
        } else {
            // For a person, fixed labels and a person placeholder replace the title and tax-number
            // rows, and the number row is set to the empty string resource.
            tv_invoice_ensure_title_index.text = getString(R.string.invoice_ensure_title)
            tv_invoice_ensure_title.text = getString(R.string.invoice_ensure_person)
            tv_invoice_ensure_number_index.text = getString(R.string.invoice_ensure_number)
            tv_invoice_ensure_number.text = getString(R.string.empty)
        }

        tv_invoice_ensure_method.text = getString(if (isEmail) R.string.email_address else R.string.invoice_detail_phone)
        tv_invoice_ensure_phone.text = receiver
        setOptionView(address, tv_invoice_ensure_address_index, tv_invoice_ensure_address)
        setOptionView(telephone, tv_invoice_ensure_telephone_index, tv_invoice_ensure_telephone)
        setOptionView(bank, tv_invoice_ensure_bank_index, tv_invoice_ensure_bank)
        setOptionView(bankAccount, tv_invoice_ensure_bank_account_index, tv_invoice_ensure_bank_account)
        setOptionView(remark, tv_invoice_ensure_remark_index, tv_invoice_ensure_remark)
        // Confirming hides the panel, sends every collected value along with mTradeNos and
        // mUserId, and logs an analytics event.
        tv_invoice_ensure_positive.setOnClickListener {
            sv_invoice_info_ensure.visibility = View.GONE
            mViewModel?.invoice(mUserId, isCompany, title, number, isEmail, receiver, mTradeNos, address, telephone, bank, bankAccount, remark, isItinerary)
            MobUtil.sendEvent("UMengEventTrips_tripInvoice_writeInvoice")
        }
    }

    // Hides both views when the content is null or empty; otherwise shows both. The text goes into
    // titleView, and infoView is only shown or hidden.
    private fun setOptionView(content: String?, infoView: View, titleView: TextView) {
        if (content.isNullOrEmpty()) {
            infoView.visibility = View.GONE
            titleView.visibility = View.GONE
        } else {
            infoView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            titleView.text = content
        }
    }

    private fun changeTitleType(toCompany: Boolean) {
        tv_invoice_info_person.isSelected = !toCompany
        tv_invoice_info_company.isSelected = toCompany
        group_invoice_info_company.visibility = if (toCompany) View.VISIBLE else View.GONE
        setupCompanySelectorVisible()
    }

    // Recomputed after a title-type change and after a non-empty history arrives, since both
    // inputs decide whether the picker is visible.
    private fun setupCompanySelectorVisible() {
        val isShow = tv_invoice_info_company.isSelected && isShowHistory
        view_invoice_info_select_company.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    // True switches the label, hint and description to email wording, and false to phone wording;
    // either way the receiver input is cleared.
    private fun changeReceiveMethod(fourColumn: Boolean) {
        tv_invoice_info_phone_index.text = getString(if (fourColumn) R.string.email_address else R.string.invoice_detail_phone)
        et_invoice_info_phone.hint = getString(if (fourColumn) R.string.invoice_email_address_hint else R.string.invoice_phone_hint)
        tv_invoice_info_desc.text = getString(if (fourColumn) R.string.invoice_email_address_desc else R.string.invoice_phone_desc)
        et_invoice_info_phone.setText("")
    }

    private fun checkReceiverAvailable(receiver: String, fourColumn: Boolean): Boolean {
        // The email rule only requires an "@" that is neither first nor last: "a@b" passes, while
        // "@b", "a@" and "ab" fail.
        return if (fourColumn) receiver.run { !startsWith("@") && !endsWith("@") && contains("@") } else receiver.verifyPhoneNum()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Any emitted result counts as success: the success screen is opened and this screen
            // finishes.
            mInvoiceResult.observe(this@InvoiceInfoActivity, Observer {
                startActivity(this@InvoiceInfoActivity, InvoiceSuccessActivity::class.java)
                finish()
            })
            // A non-empty list is handed to the dialog and the picker's visibility is recomputed;
            // an empty or null list only clears isShowHistory.
            mHistoryList.observe(this@InvoiceInfoActivity, Observer<ArrayList<Company>> {
                if (it.isNullOrEmpty()) {
                    isShowHistory = false
                } else {
                    isShowHistory = true
                    mCompanySelectDialog.setCompanyList(it)
                    setupCompanySelectorVisible()
                }
            })
        }

    }

    // While the confirmation panel is visible, back only closes it; otherwise the screen closes
    // normally.
    override fun onBackPressed() {
        if (sv_invoice_info_ensure.isShown)
            sv_invoice_info_ensure.visibility = View.GONE
        else
            super.onBackPressed()
    }
}
