/*
 * Shows a lost-and-found list that can be filtered by a typed keyword, an item-type popup, a time
 * popup and a station chosen on another screen. The filter lives in four fields (keyword, type
 * keyword, time value, station name). Every filter change goes through search into the view model,
 * and loadMore reuses the same fields for paging. Results come back through the view model's
 * mSearchResult, observed in subscribeUi. Both popups are built on first tap and sized from the
 * list's height. The content observer registered in initWidget flags a resize and must be
 * unregistered in onDestroy.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.LostAndFoundData
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.epoxymodel.LostFoundModel_
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.LostFoundViewModel
import valvavik.cocc.cocc_cdids.widget.ItemInfoView
import valvavik.cocc.cocc_cdids.widget.recyclerview.EmptyRecyclerView

import com.airbnb.epoxy.TypedEpoxyController

import kotlinx.android.synthetic.main.header_lost_found.*

class LostFoundActivity : BaseListActivity<LostFoundViewModel, LostAndFoundData>() {
    // Null means no station filter; set in onActivityResult and cleared by resetSelectedStation.
    private var mStationName: String? = null
    // Built on the first row tap. The confirm button only opens the dialer with the number filled
    // in, and both buttons dismiss the dialog.
    private val mCallDialog: Dialog by lazy {
        createNormalDialog(
            getString(R.string.call_phone),
            getString(R.string.phone_number, "(000) 55501234"),
            getString(R.string.ensure_call),
            DialogInterface.OnClickListener { dialog, _ ->
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL fills in the dialer without placing a call, so no call permission is
                // needed.
                intent.data = Uri.parse("tel:000-55501234")
                startActivity(intent)
                dialog.dismiss()
            },
            getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            false, true
        )
    }

    // Pairs of menu label and the value stored in mTimeLoadType. The click handler looks these up
    // by position, so the order must match initTimeItem. For example, tapping the third item shows
    // R.string.one_week and sets mTimeLoadType to 7.
    private val mTimeItemNames = arrayOf(
        R.string.un_limit_time to 0, R.string.yesterday to 2,
        R.string.one_week to 7, R.string.two_week_ago to 8
    )
    // Indexed in the same order as initTypeItem. Index 0 means no type; any other index uses its
    // label text as the search keyword.
    private val mTypeItemNames = arrayOf(
        R.string.un_limit_type, R.string.cash,
        R.string.wallet, R.string.id_card,
        R.string.mobile_phone, R.string.packages,
        R.string.documents, R.string.umbrella,
        R.string.bag, R.string.clothes
    )
    // The last keyword sent to search, which loadMore reuses. After a type pick it holds the type
    // label, because search is called with mTypeKeyword.
    private var mSearchKeyWord: String = ""
    // An empty string means no type filter.
    private var mTypeKeyword: String = ""
    private var mTimeLoadType = 0

    // Filled once from the first popup's content view and stay null until that popup is opened.
    private var mTypeItems: Array<ItemInfoView>? = null
    private var mTimeItems: Array<ItemInfoView>? = null
    // The current pick in each menu, or null when nothing is picked. Tapping the item that is
    // already picked does nothing.
    private var mTypeLastSelectedItem: ItemInfoView? = null
    private var mTimeLastSelectedItem: ItemInfoView? = null

    private val mImm by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
    private var mUnLimitTypePopupMenu: PopupWindow? = null
    private var mUnLimitTimePopupMenu: PopupWindow? = null
    // One height shared by both popups, recomputed by calculatedHeight before a popup is created
    // or resized.
    private var mPopupHeight = 0
    // Makes the next showTypeMenu or showTimeMenu recompute the popup height before toggling it.
    private var mHwHasChange: Boolean = false

    // Toggling the navigation bar changes the available height: close open menus and resize them on next show
    private val mHwObserver = object : ContentObserver(Handler()) {
        // Closes any open popup at once, so the stale height is never on screen.
        override fun onChange(selfChange: Boolean) {
            mHwHasChange = true
            mUnLimitTimePopupMenu?.takeIf {
                it.isShowing
            }?.dismiss()
            mUnLimitTypePopupMenu?.takeIf {
                it.isShowing
            }?.dismiss()
        }
    }

    // Builds one model per result, with the list position as its id. A null list builds nothing.
    override fun providerController(): TypedEpoxyController<List<LostAndFoundData>> {
        return object : TypedEpoxyController<List<LostAndFoundData>>() {
            override fun buildModels(data: List<LostAndFoundData>?) {
                // Every row's listener ignores its arguments and opens the same call dialog.
                data?.forEachIndexed { index, lostAndFoundData ->
                    LostFoundModel_().id(index).data(lostAndFoundData)
                        .listener { _, _, _, _ ->
                            mCallDialog.show()
                        }.addTo(this)
                }
            }
        }
    }

    override fun providerDividerColor() = R.color.default_bg

    override fun providerDividerHeight() = R.dimen.default_small_margin

    override fun providerViewModel() = LostFoundViewModel::class.java

    override fun providerTitle() = R.string.lost_found

    // Pull-to-refresh is turned off for this screen.
    override fun setCanRefresh() = false

    // The header is inflated into ll_header first, because every synthetic view used below
    // (tv_un_limit_*, iv_un_limit_station, et_lost_found) comes from that layout.
    override fun initWidget() {
        super.initWidget()
        LayoutInflater.from(this).inflate(R.layout.header_lost_found, findViewById<LinearLayout>(R.id.ll_header))
        val listener = View.OnClickListener {
            when (it) {
                tv_un_limit_time -> {
                    // Shows the active arrow while the popup is open; the popup's dismiss listener
                    // restores the plain arrow.
                    tv_un_limit_time.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_svg_ic_goto_active,
                        0
                    )
                    showTimeMenu()
                }

                tv_un_limit_type -> {
                    tv_un_limit_type.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_svg_ic_goto_active,
                        0
                    )
                    showTypeMenu()
                }

                tv_un_limit_station -> {
                    jumpToSelectStation()
                }

                // The icon has two roles. While a station is chosen it clears that station and
                // searches again with the remaining type and time filters; otherwise it opens the
                // station picker.
                iv_un_limit_station -> {
                    if (iv_un_limit_station.isSelected) {
                        resetSelectedStation()
                        search(mTypeKeyword, mTimeLoadType, mStationName)
                    } else {
                        jumpToSelectStation()
                    }
                }
            }
        }
        setOnClickListener(
            tv_un_limit_time,
            tv_un_limit_type,
            tv_un_limit_station,
            iv_un_limit_station,
            listener = listener
        )

        // Runs on any editor action and always consumes it. A keyword that differs from the last
        // one clears the type, time and station filters and searches with time 0 and no station.
        // Resubmitting the same text does nothing.
        et_lost_found.setOnEditorActionListener { _, _, _ ->
            val keyWord = et_lost_found.text.toString()
            if (mSearchKeyWord != keyWord) {
                resetType()
                search(keyWord, 0)
            }
            true
        }
        // Watches this setting and its descendants; mHwObserver is unregistered in onDestroy.
        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("navigationbar_is_min"),
            true, mHwObserver
        )
    }

    // Set once, so the station label's width is fixed only on the first jump.
    private var hasMaxWidth = false

    private fun jumpToSelectStation() {
        if (!hasMaxWidth) {
            // Pins the label's maximum width to its current laid-out width, so a long station name
            // cannot widen it.
            tv_un_limit_station.setMaxWidth(tv_un_limit_station.width)
            hasMaxWidth = true
        }
        // onActivityResult reads the chosen station only for request code 0.
        with(StationPickActivity) { jumpToStationList(false, true, true) }
    }

    // Clears all three menu filters and the load-more state before a keyword search.
    private fun resetType() {
        resetTimeSelected()
        resetTypeSelected()
        resetSelectedStation()
        resetLoadNoMore()
    }

    // Only resets when something was picked. mTimeLoadType changes only through a menu pick, so it
    // is already 0 otherwise.
    private fun resetTimeSelected() {
        mTimeLastSelectedItem?.let {
            mTimeLoadType = 0
            resetSearchTypeStatus(it, tv_un_limit_time, R.string.un_limit_time)
        }
        mTimeLastSelectedItem = null
    }

    private fun resetTypeSelected() {
        mTypeLastSelectedItem?.let {
            mTypeKeyword = ""
            resetSearchTypeStatus(it, tv_un_limit_type, R.string.un_limit_type)
        }
        mTypeLastSelectedItem = null
    }

    // The icon's selected flag doubles as the marker that a station is chosen.
    private fun resetSelectedStation() {
        if (iv_un_limit_station.isSelected) {
            mStationName = null
            iv_un_limit_station.isSelected = false
            iv_un_limit_station.setImageResource(R.drawable.svg_ic_chevron_right)
            tv_un_limit_station.setTextColor(Color.parseColor("#6C717A"))
            tv_un_limit_station.setText(R.string.select_place)
        }
    }

    // Restores the menu item to its unpicked look and puts the title back to the placeholder label
    // with the plain arrow.
    private fun resetSearchTypeStatus(
        it: ItemInfoView,
        tv: TextView,
        @StringRes text: Int
    ) {
        it.setLeftTextColor(R.color.text383A3D)
        it.setRightDrawableResource(0)
        // The false flag is passed only to get the dark text color instead of blue.
        setMenuTitleSelected(tv, text,false)
        tv.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.svg_ic_goto,
            0
        )
    }

    // Records the keyword first so that loadMore and the editor's duplicate check see it. If there
    // is no view model, nothing is sent.
    internal fun search(
        keyWord: String,
        type: Int,
        stationName: String? = null
    ) {
        mSearchKeyWord = keyWord
        mViewModel?.searchByKeyWord(
            mSearchKeyWord,
            type,
            stationName
        )
    }

    // There are four cases. The first tap creates, wires and shows the popup. After a settings
    // change, the height is recomputed and the popup toggled. An open popup is dismissed;
    // otherwise it is shown. The keyboard is hidden in every case.
    private fun showTypeMenu() {
        when {
            mUnLimitTypePopupMenu == null -> {
                calculatedHeight()
                // Focusable, so the popup takes touch input while open. The anchor passed here is
                // replaced by the inflated content view below.
                mUnLimitTypePopupMenu = PopupWindow(
                    tv_un_limit_type,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mPopupHeight, true
                ).also {
                    it.contentView = layoutInflater.inflate(
                        R.layout.popup_window_type,
                        null
                    )
                    // Items are looked up once, so the popup's layout must keep these ids.
                    if (mTypeItems == null) {
                        initTypeItem(it.contentView)
                    }
                    mTypeItems?.forEachIndexed { index: Int, itemInfoView: ItemInfoView ->
                        itemInfoView.setOnClickListener { _ ->
                            if (mTypeLastSelectedItem == null || mTypeLastSelectedItem != itemInfoView) {
                                resetLoadNoMore()
                                // The default isTime=true colors the title blue here as well.
                                setMenuTitleSelected(tv_un_limit_type, mTypeItemNames[index])
                                selected(itemInfoView, false)
                                // The typed text is cleared, and the next search replaces
                                // mSearchKeyWord with the type keyword.
                                et_lost_found.text.clear()
                                it.dismiss()
                                // For example, index 1 sends getString(R.string.cash) as the
                                // keyword, while index 0 sends "".
                                mTypeKeyword =
                                    if (index == 0) "" else getString(mTypeItemNames[index])
                                search(
                                    mTypeKeyword,
                                    mTimeLoadType,
                                    mStationName
                                )
                            }
                        }
                    }
                    // Restores the plain arrow however the popup closes: item pick, outside tap or
                    // toggle.
                    it.setOnDismissListener {
                        tv_un_limit_type.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svg_ic_goto,
                            0
                        )
                    }
                    it.isOutsideTouchable = true
                }
                mUnLimitTypePopupMenu?.showAsDropDown(tv_un_limit_type)
            }

            // The new height is applied to the existing window. An open popup is closed and a
            // closed one is shown at that height.
            mHwHasChange -> {
                calculatedHeight()
                mUnLimitTypePopupMenu?.let {
                    it.height = mPopupHeight
                    if (it.isShowing) {
                        it.dismiss()
                    } else {
                        it.showAsDropDown(tv_un_limit_type)
                    }
                }
            }

            mUnLimitTypePopupMenu?.isShowing == true -> mUnLimitTypePopupMenu?.dismiss()
            else -> mUnLimitTypePopupMenu?.let {
                it.showAsDropDown(tv_un_limit_type)
            }
        }
        // Hides the keyboard so it does not cover the popup.
        mImm.hideSoftInputFromWindow(et_lost_found.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    // The order must match mTypeItemNames, because click handlers map position to label.
    private fun initTypeItem(view: View) {
        mTypeItems = arrayOf(
            view.findViewById(R.id.item_un_type),
            view.findViewById(R.id.item_cash),
            view.findViewById(R.id.item_wallet),
            view.findViewById(R.id.item_id_card),
            view.findViewById(R.id.item_mobile_phone),
            view.findViewById(R.id.item_package),
            view.findViewById(R.id.item_documents),
            view.findViewById(R.id.item_umbrella),
            view.findViewById(R.id.item_bag),
            view.findViewById(R.id.item_clothes)
        )
    }

    // Follows the same four-case pattern as showTypeMenu, using the time items and their stored
    // values.
    private fun showTimeMenu() {
        when {
            mUnLimitTimePopupMenu == null -> {
                calculatedHeight()
                mUnLimitTimePopupMenu = PopupWindow(
                    tv_un_limit_time,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mPopupHeight, true
                ).also {
                    it.contentView =
                        layoutInflater.inflate(R.layout.popup_windown_loas_found, null)
                    if (mTimeItems == null) {
                        initTimeItem(it.contentView)
                    }
                    mTimeItems?.forEachIndexed { index: Int, itemInfoView: ItemInfoView ->
                        itemInfoView.setOnClickListener { _ ->
                            if (mTimeLastSelectedItem == null || mTimeLastSelectedItem != itemInfoView) {
                                resetLoadNoMore()
                                setMenuTitleSelected(
                                    tv_un_limit_time,
                                    mTimeItemNames[index].first
                                )
                                selected(
                                    itemInfoView,
                                    true
                                )
                                et_lost_found.text.clear()
                                it.dismiss()
                                // For example, index 3 stores 8, and the search keeps the current
                                // type keyword and station.
                                mTimeLoadType = mTimeItemNames[index].second
                                search(
                                    mTypeKeyword,
                                    mTimeLoadType,
                                    mStationName
                                )
                            }
                        }
                    }
                    it.setOnDismissListener {
                        tv_un_limit_time.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svg_ic_goto,
                            0
                        )
                    }
                }
                mUnLimitTimePopupMenu?.showAsDropDown(tv_un_limit_time)
            }

            mHwHasChange -> {
                calculatedHeight()
                mUnLimitTimePopupMenu?.let {
                    it.height = mPopupHeight
                    if (it.isShowing) {
                        it.dismiss()
                    } else {
                        it.showAsDropDown(tv_un_limit_time)
                    }
                }
            }

            mUnLimitTimePopupMenu?.isShowing == true -> mUnLimitTimePopupMenu?.dismiss()
            else -> mUnLimitTimePopupMenu?.showAsDropDown(tv_un_limit_time)
        }
        mImm.hideSoftInputFromWindow(et_lost_found.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    // The order must match mTimeItemNames.
    private fun initTimeItem(view: View) {
        mTimeItems = arrayOf(
            view.findViewById(R.id.item_un_limit),
            view.findViewById(R.id.item_yestoday),
            view.findViewById(R.id.item_week),
            view.findViewById(R.id.item_two_week)
        )
    }

    // Popup height is the list height plus the offset view's height, read when the popup opens.
    // For example, 1200 + 48 gives 1248 px.
    private fun calculatedHeight() {
        mPopupHeight = findViewById<EmptyRecyclerView>(R.id.rlv_content).height +
                findViewById<View>(R.id.view_popup_offset).height
    }

    // isTime true gives blue and false gives the dark text color; the default is true.
    private fun setMenuTitleSelected(view: TextView, @StringRes textId: Int, isTime: Boolean = true) {
        view.setTextColor(
            resources.getColor(
                if (isTime) {
                    R.color.blue
                } else {
                    R.color.text383A3D
                }
            )
        )
        view.setText(textId)
    }

    // Single selection per menu: the previous pick in the same group is unmarked, then the new
    // item is stored and marked blue with a check. Time and type picks are tracked separately.
    internal fun selected(item: ItemInfoView, isTime: Boolean) {
        if (isTime) {
            mTimeLastSelectedItem?.let {
                it.setLeftTextColor(R.color.text383A3D)
                it.setRightDrawableResource(0)
            }
            mTimeLastSelectedItem = item
        } else {
            mTypeLastSelectedItem?.let {
                it.setLeftTextColor(R.color.text383A3D)
                it.setRightDrawableResource(0)
            }
            mTypeLastSelectedItem = item
        }
        item.setLeftTextColor(R.color.blue)
        item.setRightDrawableResource(R.drawable.svg_ic_selected)
    }

    override fun loadData() {
        mViewModel?.loadData()
    }

    // Paging repeats the active keyword, time value and station so later pages match the first.
    override fun loadMore() {
        mViewModel?.loadMoreData(
            mSearchKeyWord,
            mTimeLoadType,
            mStationName
        )
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The pair's first value goes to thenNoResult; if that runs its block, the held list is
        // cleared before the second value is handed to setDatas.
        mViewModel?.mSearchResult?.observe(this, Observer {
            it.first.thenNoResult {
                mData.clear()
            }
            setDatas(it.second)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 0 with a StationItem in the "station" extra is used.
        // A missing or wrong-typed extra is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                val stationItem = data?.getSerializableExtra("station") as? StationItem
                stationItem?.let {
                    tv_un_limit_station.text = it.stationName
                    // The chosen-station look is set only on the first pick. A later pick just
                    // updates the text.
                    if (!iv_un_limit_station.isSelected) {
                        tv_un_limit_station.setTextColor(Color.parseColor("#1184D1"))
                        iv_un_limit_station.setImageResource(R.drawable.svg_ic_close_blue)
                        iv_un_limit_station.isSelected = true
                        et_lost_found.text.clear()
                    }
                    resetLoadNoMore()
                    mStationName = it.stationName
                    search(mTypeKeyword, mTimeLoadType, mStationName)
                }
            }
        }
    }

    // Unregistered before super.onDestroy, so the observer cannot touch popups after teardown.
    override fun onDestroy() {
        contentResolver.unregisterContentObserver(mHwObserver)
        super.onDestroy()
    }
}
