/*
 * Shows a metro station picker: one tab page per line, plus a search list that overlays the tabs.
 * Intent extras set three flags, initWidget wires the views and asks the view model for line data,
 * and subscribeUi turns the view model's two LiveData lists into fragment pages and search rows.
 * Typed text is debounced before it reaches getResultByKey. A chosen station is either returned to
 * the caller as an activity result or opened in StationDetailActivity, depending on hasReturn.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.google.android.material.tabs.TabLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MyFragmentAdapter
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.epoxymodel.StationSearchModel
import valvavik.cocc.cocc_cdids.epoxymodel.StationSearchModel_
import valvavik.cocc.cocc_cdids.extentions.isYG2
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StationListFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationPickViewModel
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.utils.MobUtil
import kotlinx.android.synthetic.main.activity_station_pick.*
import java.util.concurrent.TimeUnit

class StationPickActivity : BaseActivity<StationPickViewModel>() {

    /**
     * Created in initWidget and filled only inside the mStationList observer, so it must exist
     * before that list emits or the pages are never built.
     */
    private var mAdapter: MyFragmentAdapter? = null
    /**
     * Owns the debounced search subscription; disposing it also removes the text watcher through
     * setCancellable.
     */
    private var mInputDisposable: Disposable? = null
    private var mWatcher: TextWatcher? = null

    /**
     * These initial values are overwritten in getBundleData, where missing isShowYG2 and isOnlyOne
     * extras default to false and hasReturn defaults to true.
     */
    private var isShowYG2 = true
    private var isOnlyOne = true

    private var hasReturn = true

    override fun providerViewModel(): Class<StationPickViewModel> {
        return StationPickViewModel::class.java
    }

    override fun getBundleData() {
        isShowYG2 = intent.getBooleanExtra("isShowYG2", false)
        hasReturn=intent.getBooleanExtra("hasReturn",true)
        isOnlyOne = intent.getBooleanExtra("isOnlyOne", false)
    }

    override fun initWidget() {
        setOnClickListener(iv_station_pick_back, view_station_pick_search, tv_station_pick_cancel) {
            when (it) {
                iv_station_pick_back -> onBackPressed()
                view_station_pick_search -> {
                    // The cancel text is visible only while search mode is open, so a second tap
                    // on the search bar does nothing.
                    if (tv_station_pick_cancel.isShown) {
                        return@setOnClickListener
                    }
                    view_station_pick_search.visibility = View.GONE
                    tv_station_pick_cancel.visibility = View.VISIBLE
                    iv_station_pick_back.visibility = View.GONE
                    rlv_content.visibility = View.VISIBLE
                    et_station_pick.requestFocus()
                    showSoftInput()
                }
                tv_station_pick_cancel -> clearSearch()
            }
        }
        addEditTextWatcher()
        rlv_content.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rlv_content.adapter = mSearchController.adapter
        mAdapter = MyFragmentAdapter(supportFragmentManager)
        // Pages are not built here; they are built when mStationList emits and subscribeUi
        // observes it.
        mViewModel?.getMetroLineVersion(true,hasReturn)
        // Outside a Chinese locale, return mode replaces the hint and the cancel label with fixed
        // strings.
        if(!LanguageUtil.isChinese()&&hasReturn){
            et_station_pick.hint="搜索站点"
            tv_station_pick_cancel.text="取消"
        }
    }

    private fun showSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_station_pick, 0)
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_station_pick.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun setMFragments(adapter: MyFragmentAdapter) {
        vp_content.adapter = adapter
        // The offscreen limit equals the fragment count, so every line page is kept alive instead
        // of being recreated on swipe.
        vp_content.offscreenPageLimit = adapter.getFragmentSize()
        tab_layout.setupWithViewPager(vp_content)
        tab_layout.getTabAt(0)?.select()
        // setupWithViewPager has already made one tab per fragment, so the added tab has no page;
        // with 3 line pages tabCount becomes 4, and selecting tab index 3 returns a StationItem
        // built from an empty string and the tab text.
        if (isOnlyOne) {
            tab_layout.addTab(tab_layout.newTab().setText("蓉2号线"))
            tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab == tab_layout.getTabAt(tab_layout.tabCount - 1)) {
                        val intent = Intent()
                        intent.putExtra("station", StationItem("", "蓉2号线"))
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mStationList.observe(this@StationPickActivity, Observer {
                mAdapter?.run {
                    it?.list?.forEach { stationItem ->
                        if (isShowYG2 || !stationItem.lineNo.isYG2()) {
                            addFragment(
                                StationListFragment.newInstance(stationItem, hasReturn),
                                if(!LanguageUtil.isChinese()&&!hasReturn) stationItem.lineNameEn else stationItem.lineName
                            )
                        }
                    }
                    setMFragments(this)
                }
                setDialogShow(false)
            })
            mSearchList.observe(this@StationPickActivity, Observer {
                // Passing null, as clearSearch does, makes buildModels add no rows.
                mSearchController.setData(it)
            })
        }
    }

    override fun onBackPressed() {
        // While search mode is open, Back only closes the search and stays on the screen.
        if (tv_station_pick_cancel.isShown) {
            clearSearch()
        } else {
            super.onBackPressed()
        }
    }

    private fun clearSearch() {
        hideSoftInput()
        view_station_pick_search.visibility = View.VISIBLE
        tv_station_pick_cancel.visibility = View.INVISIBLE
        iv_station_pick_back.visibility = View.VISIBLE
        // Clearing the text makes afterTextChanged see an empty string, which is filtered out, so
        // no search is triggered.
        et_station_pick.setText("")
        et_station_pick.clearFocus()
        rlv_content.visibility = View.GONE
        rlv_content.emptyView?.visibility = View.GONE
        mSearchController.setData(null)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_station_pick
    }

    private fun addEditTextWatcher() {
        mInputDisposable = Observable.create<String> {
            mWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.run {
                        // Empty text is never emitted, so clearing the field keeps the previous
                        // results until setData(null).
                        if (isEmpty()) {
                            return@run
                        }
                        // With debounce, typing "a" then "ab" within 300 ms sends only "ab", 300
                        // ms after the last keystroke.
                        it.onNext(toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            et_station_pick.addTextChangedListener(mWatcher)
            // Runs when the subscription is disposed, so the watcher does not outlive the
            // subscription.
            it.setCancellable { et_station_pick.removeTextChangedListener(mWatcher) }
        }
            .debounce(300, TimeUnit.MILLISECONDS)
            .transformThread()
            .subscribe({
                // Results come back through mSearchList, which feeds mSearchController.
                mViewModel?.getResultByKey(it)
            }, {
                "station search error = $it".logE()
            })
    }

    override fun onDestroy() {
        // Disposing here stops pending debounced searches from reaching the view model after
        // destruction.
        mInputDisposable?.dispose()
        mInputDisposable = null
        super.onDestroy()
    }

    /**
     * Created lazily on first access, which happens in initWidget when the adapter is attached to
     * rlv_content.
     */
    private val mSearchController by lazy {
        object : TypedEpoxyController<ArrayList<StationItem>>() {
            override fun buildModels(data: ArrayList<StationItem>?) {
                // Model ids are list indexes, so each new result list reuses ids 0, 1, 2 and so
                // on.
                data?.forEachIndexed { index, item ->
                    StationSearchModel_()
                        .id(index).mStationItem(item)
                        .hasReturn(hasReturn)
                        .listener { _: StationSearchModel_, _: StationSearchModel.StationSearchHolder, _: View, position ->
                            val station = data[position]
                            // In return mode the station goes back to the caller under the
                            // "station" extra; otherwise a detail screen opens and this screen
                            // stays open.
                            if (hasReturn) {
                                setResult(Activity.RESULT_OK, Intent().putExtra("station", station))
                                finish()
                            } else {
                                // Analytics event is sent only on the detail path.
                                MobUtil.sendEvent("UMengEventHome_station_detail")
                                startActivityWithBundle(
                                    StationDetailActivity::class.java,
                                    Bundle().apply { putSerializable("station", station) })
                            }
                        }
                        .addTo(this)
                }
            }
        }
    }

    companion object {
        /**
         * Extension so any Activity can open the picker; it always uses request code 0, and the
         * result holds the chosen station under "station".
         */
        fun Activity.jumpToStationList(isShowYG2: Boolean, hasReturn: Boolean,isOnlyOne:Boolean=false) {
            startActivityForResult(
                Intent(this, StationPickActivity::class.java)
                    .putExtra("isShowYG2", isShowYG2)
                    .putExtra("hasReturn", hasReturn)
                    .putExtra("isOnlyOne", isOnlyOne)
                , 0
            )
        }
    }
}
