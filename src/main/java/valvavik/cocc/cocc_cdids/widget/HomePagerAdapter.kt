/*
 * Builds the pages of a looping banner pager: each HomeTopBanner becomes a clickable ImageView
 * showing the banner's image, with its view id set to the position it was built for. One listener
 * class reads that id back to find the banner in the list. It then opens the station feedback
 * screen, or, when the banner has a url, logs a tap event and opens that page in a web screen.
 */
package valvavik.cocc.cocc_cdids.widget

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

class HomePagerAdapter(
    private val activity: Activity,
    private val list: List<HomeTopBanner>,
    viewPager: ViewPager
) :
    LoopVPAdapter<HomeTopBanner>(activity, list, viewPager) {

    override fun getItemView(
        activity: Activity,
        data: HomeTopBanner,
        position: Int
    ): View {
        return ImageView(activity).also {
            it.setOnClickListener(BannerClickListener())
            // onClick reads this id back as the index into list.
            it.id = position
            MyAppGlideModule.load(activity, data.image, it)
        }
    }

    private inner class BannerClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            //一键报障标签跳转反馈页；否则有外链时打开网页；没有不跳转
            if (id < list.size) {
                if (list[id].tag == "STATION_FEEDBACK") {
                    activity.startActivity(StationFeedBackActivity::class.java)
                } else {
                    val url=list[id].url
                    // An empty url means the click does nothing: no event is logged and no page
                    // opens.
                    if (url.isNotEmpty()) {
                        MobUtil.sendEvent("UMengEventHome_topBanner", mapOf("title" to list[id].title))
                        WebArgs(list[id].url, list[id].title).launch(activity)
                    }
                }
            }
        }
    }
}
