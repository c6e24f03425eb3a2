/*
 * Shows the user's journeys for one city at a time by hosting a city-specific fragment in a
 * container, and lets the user pick another city from a dialog. The starting city comes from the
 * "city" intent extra, or from QrCodeFragment.mCurCity when the extra is missing or empty. The
 * same lookup runs in getBundleData at start and in onNewIntent when the activity is launched
 * again. Every change goes through switchCity, which updates the title and invoice button and then
 * calls switchFragment. Invoice access depends on the user's certified flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.getNameResId
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MyJourneyCdFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MyJourneyCqFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectCityDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import kotlinx.android.synthetic.main.activity_my_journey.*

const val JOURNEY_JUMP_FLAG = "detail"

class MyJourneyActivity : BaseActivity<BaseViewModel>() {
    private var mLastFragment: Fragment? = null

    /**
     * Built lazily on the first uncertified tap and reused afterwards; its positive button opens
     * payment method management and dismisses itself.
     */
    private val mInvoiceDialog: Dialog by lazy {
        createNormalDialog(
                this,
                0,
                R.string.error_invoice_verify,
                R.string.open_pay_method,
                DialogInterface.OnClickListener { dialog, _ ->
                    startActivity(this, PaymentMethodManagerActivity::class.java)
                    dialog.dismiss()
                },
                0,
                null,
                true,
                true
        )
    }

    /**
     * One dialog instance is reused, and the chosen city is routed through switchCity, so picking
     * the current city changes nothing.
     */
    private val mSwitchCityDialog: SelectCityDialog by lazy {
        SelectCityDialog.newInstance { city ->
            switchCity(city)
        }
    }

    /**
     * Assigned only in switchCity; reading it before the first switchCity call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCurCity: City

    override fun providerLayoutId(): Int = R.layout.activity_my_journey

    override fun getBundleData() {
        val name = intent.getStringExtra("city")
        val city = if (name.isNullOrEmpty()) QrCodeFragment.mCurCity else name.toCity()
        switchCity(city)
    }

    override fun initWidget() {
        val listener = View.OnClickListener {
            when (it) {
                iv_journey_back -> onBackPressed()
                tv_journey_invoice -> {
                    // The comparison with true treats a null user or a null flag as uncertified,
                    // which shows the dialog.
                    if (UserManager.getInstance().user?.isCertified == true) {
                        startActivity(this, InvoiceJourneyActivity::class.java)
                        MobUtil.sendEvent("UMengEventTrips_tripInvoice")
                    } else {
                        mInvoiceDialog.show()
                    }
                }
                tv_journey_title -> {
                    mSwitchCityDialog.setCurCity(mCurCity)
                    mSwitchCityDialog.show(supportFragmentManager, "switch_city")
                }
            }

        }
        setOnClickListener(arrayOf<View>(
                iv_journey_back,
                tv_journey_invoice,
                tv_journey_title),
                listener)
        MobUtil.sendEvent("UMengEventMine_trips")
    }

    private fun switchFragment(city: City) {
        val flag = city.toName()
        val fragmentManager = supportFragmentManager
        // The tag is the city name, so each city has at most one fragment in the manager, and an
        // earlier one is found again instead of being recreated.
        var fragment = fragmentManager.findFragmentByTag(flag)
        if (fragment == null) {
            // CQ has its own fragment; every other city uses the Cd fragment.
            fragment = if (city == City.CQ) {
                MyJourneyCqFragment()
            } else {
                MyJourneyCdFragment()
            }
        }
        val transition = fragmentManager.beginTransaction()
        // An already added fragment is only shown, because adding the same fragment a second time
        // throws IllegalStateException.
        if (fragment.isAdded) {
            transition.show(fragment)
        } else {
            transition.add(
                    R.id.fl_journey_container,
                    fragment,
                    flag)
        }
        // Hiding the previous fragment keeps only one visible in the container while both stay
        // alive for later switching.
        mLastFragment?.let {
            transition.hide(it)
        }
        mLastFragment = fragment
        transition.commit()
    }

    fun switchCity(city: City) {
        // This runs on the first call (property still uninitialized) or on a real change.
        // Repeating the current city does nothing, which avoids a transaction that would hide and
        // show the same fragment.
        if (!::mCurCity.isInitialized || mCurCity != city) {
            mCurCity = city
            tv_journey_title.text = getString(city.getNameResId())
            // The invoice entry is shown only for CD and is hidden for every other city.
            tv_journey_invoice.visibility = if (mCurCity == City.CD) View.VISIBLE else View.GONE
            switchFragment(city)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the new extras instead of
        // the ones the activity was first started with.
        setIntent(intent)
        val name = intent?.getStringExtra("city")
        val city = if (name.isNullOrEmpty()) QrCodeFragment.mCurCity else name.toCity()
        switchCity(city)
    }
}
