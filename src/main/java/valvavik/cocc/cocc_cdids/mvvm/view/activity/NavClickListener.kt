/*
 * Turns a tap on a bottom navigation view into a page index from 0 to 4, updates the nav text
 * colours through the activity, and hands a SwitchPageAction to thenNoResult with the condition
 * that the index changed.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.widget.MViewPager
import valvavik.cocc.cocc_cdids.widget.VectorImageText

class NavClickListener (val activity: MainActivity) : View.OnClickListener  {
    override fun onClick(v: View?) {
        val viewPager = activity.findViewById<MViewPager>(R.id.vp_content)
        val currentPage = viewPager.currentItem
        // Each branch compares the tapped view with a freshly looked-up nav view, calls
        // changeTextColor with the new and the current index, then yields the new index.
        val switch2Page = when {
            v == activity.findViewById<VectorImageText>(R.id.nav_home) -> {
                activity.changeTextColor(0, currentPage)
                0
            }
            v == activity.findViewById<VectorImageText>(R.id.nav_station) ->{
                activity.changeTextColor(1, currentPage)
                1
            }
            // Both the text view and the image view for the QR item lead to page 2.
            v == activity.findViewById<VectorImageText>(R.id.tv_qr_code) || v == activity.findViewById<AppCompatImageView>(R.id.nav_qr_code) -> {
                activity.changeTextColor(2, currentPage)
                2
            }
            v == activity.findViewById<VectorImageText>(R.id.nav_find) -> {
                activity.changeTextColor(3, currentPage)
                3
            }
            v == activity.findViewById<VectorImageText>(R.id.nav_me) -> {
                activity.changeTextColor(4, currentPage)
                4
            }
            else -> {
                // An unmatched view yields the current page, so the condition is false; e.g. on
                // page 3 it yields 3.
                currentPage
            }
        }
        (currentPage != switch2Page).thenNoResult(SwitchPageAction(this, switch2Page, currentPage))
    }
}
