/*
 * Hosts the payment method management screen for one city at a time: a CQ or CD fragment in a
 * shared container, with a title that opens a city picker. The city comes from the "city" extra,
 * or from QrCodeFragment.mCurCity when that extra is empty, in both getBundleData and onNewIntent.
 * Both paths, and the picker, go through switchCity, which updates the title, shows the city's
 * fragment and toggles the error group. User info is loaded locally in onCreate and from the
 * server in onResume unless state was restored. Each non-null userInfo value is pushed to every
 * attached PaymentManagerBaseFragment.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.getNameResId
import valvavik.cocc.cocc_cdids.data.isCurCity
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.PaymentManagerBaseFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.PaymentManagerCdFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.PaymentManagerCqFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectCityDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.PaymentMethodManagerViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.widget.CqRegisterDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 支付方式管理
 */
class PaymentMethodManagerActivity : BaseSignActivity<PaymentMethodManagerViewModel>() {

    /**
     * Fragment shown by the last switchFragment; the next switch hides it, so only one city
     * fragment stays visible.
     */
    private var mLastFragment: Fragment? = null
    /**
     * Set only in onRestoreInstanceState and never cleared, so after a restore onResume stops
     * refetching user info from the server.
     */
    private var isRestore: Boolean = false
    /**
     * Assigned only in switchCity; switchCity and getCurCity check isInitialized, but the title
     * click handler reads it directly.
     */
    private lateinit var mCurCity: City

    /**
     * Built once and reused; a picked city goes through switchCity, which ignores a pick equal to
     * the current city.
     */
    private val mSwitchCityDialog: SelectCityDialog by lazy {
        SelectCityDialog.newInstance { city ->
            switchCity(city)
        }
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_payment_method_manager
    }

    override fun providerScheme(): String? {
        return "cd.metro.return.payment.manager"
    }

    override fun providerViewModel(): Class<PaymentMethodManagerViewModel> {
        return PaymentMethodManagerViewModel::class.java
    }

    override fun providerPage(): Int {
        return 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel?.loadUserInfo()
    }

    override fun onResume() {
        super.onResume()
        if (!isRestore) {
            mViewModel?.getUserInfoFromServer()
        }
    }

    override fun getBundleData() {
        val cityStr = intent.getStringExtra("city")
        val city = if (cityStr.isNullOrEmpty()) {
            QrCodeFragment.mCurCity
        } else {
            cityStr.toCity()
        }
        switchCity(city)
    }

    override fun initWidget() {
        val onClickListener = View.OnClickListener { v ->
            if (v == findViewById<ImageView>(R.id.iv_payment_method_manager_back)) {
                onBackPressed()
            } else if (v == findViewById<TextView>(R.id.tv_payment_method_title)) {
                mSwitchCityDialog.setCurCity(mCurCity)
                mSwitchCityDialog.show(supportFragmentManager, "switch_city")
            } else if (v == findViewById<TextView>(R.id.tv_error_open)) {
                // Certified user on CQ asks for the CQ register text, which opens a dialog in
                // subscribeUi; otherwise it falls back to CD, which does nothing if CD is already
                // current.
                val user = UserManager.getInstance().user
                if (user != null && user.isCertified) {
                    if (mCurCity.isCurCity(City.CQ)) {
                        mViewModel?.getRegisterTextCq()
                    } else {
                        switchCity(City.CD)
                    }
                } else {
                    switchCity(City.CD)
                }
            }
        }
        // view_error_bg gets the same listener but matches none of its branches.
        setOnClickListener(
            findViewById<ImageView>(R.id.iv_payment_method_manager_back),
            findViewById<TextView>(R.id.tv_payment_method_title),
            findViewById<TextView>(R.id.tv_error_open),
            findViewById<View>(R.id.view_error_bg),
            listener = onClickListener
        )

        val srl = findViewById<SmartRefreshLayout>(R.id.srl_payment_manager)
        // The userInfo observer calls finishRefresh, so the spinner ends when the server reply is
        // posted.
        srl.setOnRefreshListener(OnRefreshListener {
            mViewModel?.getUserInfoFromServer()
        })
        srl.setEnableLoadMore(false)

        MobUtil.sendEvent("UMengEventMine_payMethod")
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // finishRefresh also runs for null user info; non-null info reaches hidden city
            // fragments too, not just the visible one.
            userInfo.observe(this@PaymentMethodManagerActivity) { userInfo ->
                if (userInfo != null) {
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment is PaymentManagerBaseFragment<*>) {
                            fragment.refreshUserInfo(userInfo)
                        }
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.srl_payment_manager).finishRefresh()
            }
            // Any result hides the error group; the result value itself is not read.
            mRegisterResult.observe(this@PaymentMethodManagerActivity) { businessOpenResult ->
                findViewById<Group>(R.id.group_error_cd_first).visibility = View.GONE
            }
            mCqRegisterText.observe(this@PaymentMethodManagerActivity) { registerText ->
                val dialog = CqRegisterDialog(this@PaymentMethodManagerActivity)
                // Null or empty text leaves the dialog's own content; confirming dismisses it,
                // then calls registerOpenCq.
                if (!registerText.isNullOrEmpty()) {
                    dialog.setContent(registerText)
                }
                dialog.setPositiveButton(View.OnClickListener {
                    dialog.dismiss()
                    mViewModel?.registerOpenCq()
                })
                dialog.show()
            }
        }
    }

    internal fun switchCity(city: City) {
        // Re-selecting the current city returns here, before the title or any fragment transaction
        // changes.
        if (this::mCurCity.isInitialized && mCurCity == city) {
            return
        }
        mCurCity = city
        val tvTitle = findViewById<TextView>(R.id.tv_payment_method_title)
        tvTitle.text = getString(city.getNameResId())
        switchFragment(city)

        // Checks run in order: e.g. CQ with no user or an uncertified user hits this branch and
        // keeps whatever error texts are already set. A certified user on CQ who is not registered
        // reaches the next branch, which swaps in the register texts.
        if (city != City.CD && true != UserManager.getInstance().user?.isCertified) {
            findViewById<Group>(R.id.group_error_cd_first).visibility = View.VISIBLE
            return
        }
        if (city == City.CQ && true != UserManager.getInstance().user?.isRegisterCqMetro) {
            findViewById<Group>(R.id.group_error_cd_first).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_content).text =
                getString(R.string.metro_cq_register)
            findViewById<TextView>(R.id.tv_error_open).text = getString(R.string.go_to_register)
            return
        }
        // Reached for CD, or for a certified user on another city who passes the CQ register
        // check.
        findViewById<Group>(R.id.group_error_cd_first).visibility = View.GONE
    }

    private fun switchFragment(city: City) {
        var targetFragment: Fragment
        // The city name doubles as the fragment tag, so each city keeps at most one fragment
        // instance in the manager.
        val tag = city.toName()
        val find = supportFragmentManager.findFragmentByTag(tag)
        if (find == null) {
            // Any city other than CQ gets the CD fragment.
            targetFragment = if (city == City.CQ) {
                PaymentManagerCqFragment()
            } else {
                PaymentManagerCdFragment()
            }
        } else {
            targetFragment = find
        }
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment found by tag is already added and only needs showing; adding it again would
        // throw.
        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
        } else {
            transaction.add(R.id.fl_payment_method_container, targetFragment, tag)
        }
        mLastFragment?.let {
            transaction.hide(it)
        }
        mLastFragment = targetFragment
        transaction.commit()
    }

    /**
     * Current city, or Chengdu if none has been selected yet.
     */
    fun getCurCity(): City {
        return if (this::mCurCity.isInitialized) {
            mCurCity
        } else {
            City.CD
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras; the city fallback matches
        // getBundleData.
        setIntent(intent)
        val cityName = intent?.getStringExtra("city")
        val city = if (cityName.isNullOrEmpty()) {
            QrCodeFragment.mCurCity
        } else {
            cityName.toCity()
        }
        switchCity(city)
    }


    override fun weChatSignSu() {
        // Both sign callbacks open the MainArgs(2) intent with "face" set to true.
        val intent = MainArgs(2).intent(this)
        intent.putExtra("face", true)
        startActivity(intent)
    }

    override fun aliPaySignSu() {
        val intent = MainArgs(2).intent(this)
        intent.putExtra("face", true)
        startActivity(intent)
    }

    override fun shouldSetImmersive(): Boolean {
        return false;
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        isRestore = true
    }
}
