/*
 * Shows a bottom sheet for choosing the active city, with two fixed rows for City.CD and City.CQ.
 * When OpConfig.isShowCGYX() allows, it also adds one inflated row per YXCityInfo from the list
 * set earlier. Callers must call setCurCity and setBwtYiiCityList before initView runs, because
 * the rows and check marks are built from mCurCity and mCities only then. Tapping a fixed row
 * reports the city through select only if it differs from the current one, while tapping a dynamic
 * row starts a QR-code request for that city instead. Each handled tap closes the dialog.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.thirdpay.BwtYiiHelper
import valvavik.cocc.cocc_cdids.wxapi.WXEntryActivity

import com.torderix.yisdk.yientity.YXCityInfo

class SelectCityDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {
    private var mTvCd: TextView? = null
    private var mTvCq: TextView? = null
    private var mCurCity: City = City.CD
    /**
     * Assigned only by newInstance; when it is null, tapping a fixed row just dismisses the
     * dialog.
     */
    private var select: ((city: City) -> Unit)? = null
    /**
     * Stays null until setBwtYiiCityList is called, and then no dynamic rows are added.
     */
    private var mCities: List<YXCityInfo>? = null
    override fun providerLayout(): Int = R.layout.dialog_select_city

    private var mRootView: LinearLayout? = null

    companion object {
        fun newInstance(select: (city: City) -> Unit): SelectCityDialog {
            return SelectCityDialog().apply {
                this.select = select
            }
        }
    }

    override fun initView() {
        super.initView()
        val rootView = mDialogView
        (rootView.parent as? ViewGroup)?.setBackgroundColor(Color.TRANSPARENT)
        mRootView = rootView.findViewById(R.id.root_select_city)
        // Dynamic rows are appended to root_select_city after its existing children, in list
        // order.
        if (OpConfig.isShowCGYX()) mCities?.forEach { info ->
            this.mRootView?.let { root ->
                val view = LayoutInflater.from(rootView.context)
                    .inflate(R.layout.item_select_city_dialog, null)
                // The URL comes from getLogoUrl and is "" when the metro service has no logoUrl.
                MyAppGlideModule.loadUrlRoundImage(
                    view.context,
                    info.getLogoUrl(),
                    4,
                    view.findViewById(R.id.tv_city_logo)
                )
                view.findViewById<TextView>(R.id.tv_city_name).text = info.cityName
                // Only tv_city is clickable, not the whole row. The marker is set, then getQrCode
                // runs, then the dialog closes, and select is never invoked for these rows.
                view.findViewById<TextView>(R.id.tv_city).setOnClickListener {
                    WXEntryActivity.setWhereFrom(6)
                    BwtYiiHelper.instance.getQrCode(view.context, info)
                    this@SelectCityDialog.dismiss()
                }
                root.addView(view, LinearLayout.LayoutParams(-1, -2))
            }
        }

        // The current city gets the "current use" text and a blue check, and the other row gets
        // empty text and a gray check. For example, with mCurCity = CQ, tv_city_cd shows "" with
        // gray and tv_city_cq shows the label with blue.
        mTvCd = rootView.findViewById<TextView?>(R.id.tv_city_cd)?.apply {
            setOnClickListener(this@SelectCityDialog)
            val isEnabled = mCurCity == City.CD
            text = if (isEnabled) {
                getString(R.string.metro_current_use)
            } else ""
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (isEnabled) (
                        R.drawable.svg_ic_cb_checked_blue) else {
                    R.drawable.svg_ic_cb_checked_gray
                },
                0
            )
        }

        mTvCq = rootView.findViewById<TextView?>(R.id.tv_city_cq)?.apply {
            setOnClickListener(this@SelectCityDialog)
            val isEnabled = mCurCity == City.CQ
            text = if (isEnabled) {
                getString(R.string.metro_current_use)
            } else ""
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (isEnabled) (
                        R.drawable.svg_ic_cb_checked_blue) else {
                    R.drawable.svg_ic_cb_checked_gray
                },
                0
            )
        }

    }

    /**
     * Choosing the city already in use invokes nothing. A null view or an unknown id skips the
     * when, yet every path still dismisses.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_city_cd -> {
                if (mCurCity != City.CD) {
                    select?.invoke(City.CD)
                }
            }
            R.id.tv_city_cq -> {
                if (mCurCity != City.CQ) {
                    select?.invoke(City.CQ)
                }
            }
        }
        this@SelectCityDialog.dismiss()
    }

    /**
     * This only takes effect if called before initView, since the rows are styled there.
     */
    fun setCurCity(city: City) {
        mCurCity = city
    }

    // keep only the cities that offer the metro service
    fun setBwtYiiCityList(list: MutableList<YXCityInfo>) {
        // Builds a new filtered list and leaves the input unchanged. A city whose serviceList is
        // null gives null from any, and "== true" drops it.
        mCities = list.filter { info ->
            info.serviceList?.any {
                it.serviceScope == TYPE_CGYX_METRO
            } == true
        }
    }

    fun getBwtYiiCityList(): List<YXCityInfo>? {
        return mCities
    }

    /**
     * Takes the first service whose scope is TYPE_CGYX_METRO. It returns "" if there is no list,
     * no match, or a null logoUrl.
     */
    private fun YXCityInfo.getLogoUrl(): String {
        return serviceList?.find {
            it.serviceScope  == TYPE_CGYX_METRO
        }?.logoUrl ?: ""
    }
}
