/*
 * Carries out a page switch for NavClickListener: moves the pager, resumes the new page's delegate
 * and pauses the old one, sends an analytics event and starts or stops location.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.TravelFragment
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.widget.MViewPager

class SwitchPageAction(private val parent: NavClickListener, private val switch2Page: Int, private val lastPage: Int) :
        () -> Unit by {
    /**
     * Only for page 1, toggleBottomNavBar(false) runs when the delegate is a TravelFragment whose
     * canGoBackLocal() is true.
     */
    if (switch2Page == 1) {
        val fragmentDelegateListener = parent.activity.getCurrentFragmentDelegate(1)
        if (fragmentDelegateListener != null && fragmentDelegateListener is TravelFragment && (fragmentDelegateListener as TravelFragment).canGoBackLocal()) {
            parent.activity.toggleBottomNavBar(false)
        }
    }
    val viewPager = parent.activity.findViewById<MViewPager>(R.id.vp_content)
    viewPager.currentItem = switch2Page
    /**
     * The new page resumes before the old page pauses; a null delegate is skipped.
     */
    val currentFragmentDelegateListener = parent.activity.getCurrentFragmentDelegate(switch2Page)
    if (currentFragmentDelegateListener != null) {
        currentFragmentDelegateListener.onMResume()
    }
    val lastFragmentDelegateListener = parent.activity.getCurrentFragmentDelegate(lastPage)
    if (lastFragmentDelegateListener != null) {
        lastFragmentDelegateListener.onMPause()
    }
    when (switch2Page) {
        0 -> MobUtil.sendEvent("UMengEventHome")
        1 -> MobUtil.sendEvent("UMengEventTravel")
        2 -> MobUtil.sendEvent("UMengEventQRCode")
        3 -> MobUtil.sendEvent("UMengEventDiscovery")
        4 -> MobUtil.sendEvent("UMengEventMine")
    }
    /**
     * Location runs only on pages 1 and 2; e.g. switching to page 4 stops it.
     */
    when (switch2Page) {
        1, 2 -> LocationUtil.startLocation()
        else -> LocationUtil.stopLocation()
    }
}
