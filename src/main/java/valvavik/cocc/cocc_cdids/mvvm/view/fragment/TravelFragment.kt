/*
 * Hosts three map pages in a view pager (real map, metro map, sport map) and switches between them
 * from three title tabs, sliding an indicator under the chosen tab. Host pause, resume and
 * back-press calls are passed to whichever page is current, and the real-map page is also paused
 * or resumed whenever the user leaves or returns to it. Show and hide requests for the title slide
 * the title bar by the status bar height, and isAnimationRunning ignores new requests while a
 * slide runs. A metro route request only stores its endpoints, and onResume later switches to the
 * metro page and draws the route.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.Manifest
import android.animation.Animator
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.PermissionChecker

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.statueBarHeight
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BaseActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils
import valvavik.cocc.cocc_cdids.widget.MViewPager

import kotlinx.android.synthetic.main.fragment_travel.*

class TravelFragment : BaseFragment<BaseViewModel>(), Fragment2ActivityLifecycle, MapListener, OnTitleListener {

    private var mAdapter: MFragmentAdapter? = null

    internal lateinit var mMapLocalFragment: MapLocalFragment

    override fun providerLayoutId(): Int = R.layout.fragment_travel

    // Page indexes must match the order in which loadData adds fragments: real map first, metro
    // second, sport third.
    private var mIndexMapReal = 0

    // Only pages that implement Fragment2ActivityLifecycle receive the call; before loadData the
    // adapter is null and nothing happens.
    override fun onMResume() {
        ((mAdapter?.getItem(vp_travel.currentItem)) as? Fragment2ActivityLifecycle)?.onMResume()
    }

    // Set by goMetroMapPage and cleared by showMetroMap; onResume checks it so the route is drawn
    // only once the fragment is resumed.
    private var showRouter = false

    private val mIndexMapSport = 2

    private val mIndexMapMetro = 1

    override fun onMBackPress(): Boolean {
        // The metro page handles back press only after loadData has created it; returning false
        // lets the host handle back itself.
        if (vp_travel.currentItem == mIndexMapMetro && ::mMapLocalFragment.isInitialized) {
            return mMapLocalFragment.goBack()
        }
        return false
    }

    override fun onMPause() {
        ((mAdapter?.getItem(vp_travel.currentItem)) as? Fragment2ActivityLifecycle)?.onMPause()
    }

    // True from onAnimationStart to onAnimationEnd of the title slide; it also makes real-map and
    // sport-map tab taps do nothing.
    private var isAnimationRunning = false

    override fun hideTitle() {
        toggleTitleVisibility(false)
    }

    override fun showTitle() {
        toggleTitleVisibility(true)
    }

    // Showing only acts when the title is GONE: it is made visible at the start and slides to 0.
    // Hiding only acts when it is VISIBLE: with statueBarHeight 100 it slides to -100 and is set
    // GONE at the end.
    private fun toggleTitleVisibility(z: Boolean) {
        if (isAnimationRunning) {
            return
        }
        z.thenNoResult {
            if (cl_title?.visibility == View.GONE) {
                doTitleAnimation(0f, {
                    cl_title?.visibility = View.VISIBLE
                }, {})
            }
        }.elseNoResult {
            if (cl_title?.visibility == View.VISIBLE) {
                doTitleAnimation(-statueBarHeight.toFloat(), {
                },{
                    cl_title?.visibility = View.GONE
                })
            }
        }
    }

    internal fun doTitleAnimation(trans: Float, start: () -> Unit, end: () -> Unit) {
        // Each slide takes 200 ms; start runs on the animation's start and end runs on its end.
        cl_title.animate().translationY(trans).setDuration(200)
                .setListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(p0: Animator?) {

                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        isAnimationRunning = false
                        end()
                    }

                    override fun onAnimationCancel(p0: Animator?) {

                    }

                    override fun onAnimationStart(p0: Animator?) {
                        isAnimationRunning = true
                        start()
                    }
                }).start()
    }

    private var firstPoint = ""
    private var secondPoint = ""
    // Nothing is shown here; onResume draws the route once showRouter is set.
    override fun goMetroMapPage(start: String, end: String) {
        showRouter = true
        firstPoint = start
        secondPoint = end
    }

    // mMapLocalFragment is lateinit, so this needs loadData to have run; onResume checks
    // hasLoadData() first.
    private fun showMetroMap(){
        setCurrentItem(mIndexMapMetro)
        showTitle()
        showRouter = false
        mMapLocalFragment.showRouter(firstPoint, secondPoint)
    }

    private var hasNoticed = false

    private val mPermissionUtil by lazy {
        PermissionUtils()
    }

    // Does something only while hasNoticed is false. It asks for coarse location only if that
    // permission is not already granted. It then records the check in SpHelper, whatever the
    // answer, so later calls do nothing until hasNoticed is reset.
    private fun canLocate() {
        if (!hasNoticed) {
            if (!hasLocationPermission()) {
                mPermissionUtil.checkPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, 0, {

                })
            }
            SpHelper.getInstance().saveLocationCheck()
            hasNoticed = true
        }
    }

    // Without an attached activity the result is false.
    private fun hasLocationPermission() = activity?.let {
        PermissionChecker.checkPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), it.packageName) == PackageManager.PERMISSION_GRANTED
    } ?: false


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The first callback starts location; the third opens the host's permission settings when
        // the host is a BaseActivity.
        mPermissionUtil.onPermissionResult(activity, permissions, grantResults, {
            LocationUtil.startLocation()
        }, null,
                {
                    (activity as? BaseActivity<*>)?.goPermissionSetting()
                })
    }

    // Stays 100 until onActivityCreated reads the real height; it is the distance the title slides
    // up when hidden.
    internal var statueBarHeight=100

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        statueBarHeight=activity?.statueBarHeight()?:100
    }

    override fun initWidget() {
        cl_title.apply {
            (layoutParams as FrameLayout.LayoutParams).topMargin=activity?.statueBarHeight()?:0
            layoutParams=layoutParams
        }

        val clickListener = object:View.OnClickListener {
            override fun onClick(v: View?) {
                v?.also {
                    when (it) {
                        tv_real_map -> {
                            if (isAnimationRunning.not()) {
                                setCurrentItem(mIndexMapReal)
                                MobUtil.sendEvent("UMengEventTravel_aMap")
                            }
                        }
                        tv_sport_map -> {
                            if (isAnimationRunning.not()) {
                                setCurrentItem(mIndexMapSport)
                            }
                        }
                        tv_metro_map -> {
                            setCurrentItem(mIndexMapMetro)
                            MobUtil.sendEvent("UMengEventTravel_trainMap")
                        }
                    }
                }
            }

        }

        // All three tabs share one listener, which tells them apart by which view was clicked.
        setOnClickListener(tv_metro_map, tv_sport_map, tv_real_map, listener = clickListener)
    }

    override fun loadData() {
        // getString and childFragmentManager need an attached fragment.
        if (!isAdded) return
        mMapLocalFragment = MapLocalFragment.newInstance()
        mMapLocalFragment.setOnTitleListener(this)

        mAdapter = MFragmentAdapter(childFragmentManager)
                .also { adapter ->
                    adapter.addFragment(MapGDFragment {
                        //开启定位权限
                        hasNoticed = false
                        canLocate()
                    }, getString(R.string.real_map))
                    adapter.addFragment(mMapLocalFragment, getString(R.string.metro_map))
                    adapter.addFragment(MapSportFragment(), getString(R.string.sport_map))
                }

        vp_travel.also {
            // With three pages this keeps every page alive as the user switches.
            it.offscreenPageLimit = 3
            it.currentItem = mIndexMapReal
            it.adapter = mAdapter
        }

        // Restores the stored check, so the permission request runs only if none was recorded.
        hasNoticed = SpHelper.getInstance().getLocationChecked()
        canLocate()
    }

    override fun onResume() {
        super.onResume()
        (hasLoadData() && showRouter).thenNoResult {
            showMetroMap()
        }
    }

    private fun setCurrentItem(selectedIndex: Int) {
        // Reselecting the current page does nothing. The indicator's offset is the tab's right
        // edge minus the indicator's right edge; for example, 400 - 150 gives 250 for the metro
        // tab. The real map resets it to 0.
        if (vp_travel.currentItem != selectedIndex) {
            vp_travel.setCurrentItem(selectedIndex)
            tv_indicator.animate().translationX(
                    when (selectedIndex) {
                        mIndexMapMetro -> tv_metro_map.right - tv_indicator.right
                        mIndexMapSport -> tv_sport_map.right - tv_indicator.right
                        else -> 0
                    }.toFloat()
            ).setDuration(200).start()
            ((mAdapter?.getItem(mIndexMapReal)) as? Fragment2ActivityLifecycle)?.apply {
                // Only the real-map page is paused or resumed here, depending on whether it is the
                // page being selected.
                if (selectedIndex == mIndexMapReal) {
                    this.onMResume()
                } else {
                    this.onMPause()
                }
            }

        }
    }

    // True only when the metro page is showing, has been created, and reports that it can go back.
    fun canGoBackLocal() = (vp_travel.currentItem == mIndexMapMetro && ::mMapLocalFragment.isInitialized) && mMapLocalFragment.canGoBack()

}
