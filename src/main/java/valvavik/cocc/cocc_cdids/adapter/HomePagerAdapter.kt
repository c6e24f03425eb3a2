/*
 * Builds looping banner pages for a ViewPager from HomeTopBanner entries, with LoopVPAdapter
 * handling the paging. Each page is an ImageView whose view id is set to its position. On a click,
 * the shared listener reads that id back to find the banner. The station feedback tag opens its
 * activity; otherwise, a non-empty url is logged as an event and opened through WebArgs.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.HomeTopBanner
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationFeedBackActivity
import valvavik.cocc.cocc_cdids.utils.MobUtil

class HomePagerAdapter(private val activity: Activity, private val list: List<HomeTopBanner>,
    viewPager: ViewPager) : LoopVPAdapter<HomeTopBanner>(activity, list, viewPager) {

    override fun getItemView(activity: Activity, data: HomeTopBanner, position: Int): View {
        val iv = ImageView(activity)
        iv.setOnClickListener(BannerClickListener())
        // The id doubles as the index into list for BannerClickListener.
        iv.id = position
        MyAppGlideModule.load(activity, data.image, iv)

        return iv
    }

    private inner class BannerClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            v.id.let { id ->
                if (id < list.size) {
                    val tag = list[id].tag
                    if (tag == "STATION_FEEDBACK") {
                        activity.startActivity(StationFeedBackActivity::class.java)
                    } else {
                        val url = list[id].url
                        // A banner that has neither the feedback tag nor a url does nothing when
                        // clicked.
                        if (url.isNotEmpty()) {
                            MobUtil.sendEvent("UMengEventHome_topBanner", mapOf("title" to list[id].title))
                            WebArgs(url, list[id].title).launch(activity)
                        }
                    }
                }
            }
        }
    }
}
