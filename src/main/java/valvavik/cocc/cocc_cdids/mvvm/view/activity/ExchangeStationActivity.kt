/*
 * Lets the user pick a pickup station for a goods exchange and submit it. The goods id and station
 * list come from the launching intent, and the list feeds a selection dialog. The dialog's
 * callback stores the chosen station and enables the confirm button. Confirm passes the id and
 * station number to the view model's exchangeGoods. A result from the view model opens the success
 * screen; three known error codes open dialogs that close this screen, and other errors show a
 * toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectStationDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeDetailViewModel
import kotlinx.android.synthetic.main.activity_exchange_station.*
import java.io.Serializable

/**
 * des 完善兑换站点信息
 */
class ExchangeStationActivity : BaseActivity<ExchangeDetailViewModel>() {

    override fun providerViewModel(): Class<out ExchangeDetailViewModel> =
        ExchangeDetailViewModel::class.java

    override fun providerToolbar(): Toolbar = top_toolbar

    private var mSelectedStation: StationItem? = null
    private var mStationDialog: SelectStationDialog? = null
    private var mGoodId = 0

    /**
     * A missing id becomes 0. If the station extra is absent or not an ArrayList, no dialog is
     * built and the choose button then does nothing. Any exception here shows an error toast and
     * closes the screen.
     */
    override fun getBundleData() {
        try {
            mGoodId = intent.getIntExtra(FLAG_JUMP_EXCHANGE_ID, 0)
            val stationData = intent.getSerializableExtra(FLAG_JUMP_EXCHANGE_STATION)
            if (stationData is java.util.ArrayList<*>) {
                // The list's element type is not checked here, so this cast trusts the caller to
                // send StationItem entries.
                @Suppress("UNCHECKED_CAST")
                mStationDialog = SelectStationDialog.newInstance(
                    stationData as java.util.ArrayList<StationItem>,
                    object : SelectStationDialog.OnEnsureListener {
                        override fun onSelected(item: StationItem?) {
                            mSelectedStation = item
                            // A null selection still clears mSelectedStation but leaves the label
                            // and the button state unchanged.
                            if (item != null) {
                                tv_exchange_station_choose.text = item.stationName
                                // This is the only shown place that enables the confirm button, so
                                // the user must choose a station before exchanging.
                                tv_exchange_station_ensure.isEnabled = true
                                tv_exchange_station_ensure.alpha = 1.0f
                            }
                        }

                    }
                )
            }
        } catch (e: Exception) {
            showMToast(R.string.error_exchange_station)
            finish()
        }
    }

    override fun initWidget() {

        fun selectStation() {
            mStationDialog?.show(supportFragmentManager, "exchange")
        }

        fun exchange() {
            // stationNo is null if no station has been chosen, and it is passed on as it is.
            mViewModel?.exchangeGoods(mGoodId, mSelectedStation?.stationNo)
        }

        val clickListener = View.OnClickListener {
            when (it) {
                tv_exchange_station_choose -> selectStation()
                tv_exchange_station_ensure -> exchange()
            }
        }

        // One listener serves both views and tells them apart by the identity of the clicked view.
        setOnClickListener(arrayOf(tv_exchange_station_choose, tv_exchange_station_ensure), clickListener)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mExchangeResult.observe(this@ExchangeStationActivity,
                Observer {
                    // The exchange result is forwarded under the key "success", cast to
                    // Serializable.
                    startActivityWithBundle(
                        ExchangeSuccessActivity::class.java,
                        Bundle().apply { putSerializable("success", it as Serializable?) }
                    )
                }
            )
            mGoodsError.observe(this@ExchangeStationActivity, Observer {
                    // first is the error code and second an optional message. Codes other than
                    // 1708–1710 show a toast only when a message is present.
                    when (it.first) {
                        1708 -> mErrorLateDialog.show()
                        1709 -> mErrorOverDialog.show()
                        1710 -> mErrorEnoughDialog.show()
                        else -> it.second?.let { message ->
                            setToast(it.first, message)
                        }
                    }
                })
        }
    }

    /**
     * Built on first show and reused after that. Its single button dismisses the dialog and
     * finishes the activity.
     */
    private val mErrorOverDialog: Dialog by lazy {
        this.createNormalDialog(
            R.string.exchange_finished,
            R.string.exchange_finished_hint,
            R.string.i_know,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                this@ExchangeStationActivity.finish()
            },
            0,
            null,
            false,
            false
        )
    }

    /**
     * Same pattern as mErrorOverDialog, used for code 1708.
     */
    private val mErrorLateDialog: Dialog by lazy {
        this.createNormalDialog(
            R.string.exchange_late,
            R.string.exchange_late_hint,
            R.string.i_know,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                this@ExchangeStationActivity.finish()
            },
            0,
            null,
            false,
            false
        )
    }

    /**
     * Same pattern, used for code 1710.
     */
    private val mErrorEnoughDialog: Dialog by lazy {
        this.createNormalDialog(
            R.string.exchange_enough_not,
            R.string.exchange_enough_not_hint,
            R.string.i_know,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                this@ExchangeStationActivity.finish()
            },
            0,
            null,
            false,
            false
        )
    }

    override fun providerLayoutId(): Int = R.layout.activity_exchange_station
    override fun providerTitle(): Int = R.string.exchange_info
    override fun setHomeAsUpEnabled(): Boolean = true

}
