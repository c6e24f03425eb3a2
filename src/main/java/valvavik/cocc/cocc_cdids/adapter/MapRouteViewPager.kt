/*
 * Builds one swipeable page per BusPath, showing the trip duration, a description and up to six
 * line titles from AMapUtil, with walk icons placed between them. instantiateItem inflates a fresh
 * layout for each page, fills it, adds it to the container and returns the view itself as the page
 * key. isViewFromObject compares that key by equality, and destroyItem removes it again. For each
 * filled slot, showView decides whether the walk icon before the title appears, and it strips the
 * mMetroFlag text from the title it displays.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.utils.amap.AMapUtil

import com.amap.api.services.route.BusPath

class MapRouteViewPager(val list: ArrayList<BusPath>, val context: Context) : PagerAdapter() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * isMetro searches titles for this marker, and showView removes it from the text it shows.
     */
    private val mMetroFlag = "地铁"

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_map_line, null)
        val tvTitle = view.findViewById(R.id.tv_route_title) as TextView
        val tvDetail = view.findViewById(R.id.tv_route_detail) as TextView
        val tvLine1 = view.findViewById(R.id.tv_route_line1) as TextView
        val tvLine2 = view.findViewById(R.id.tv_route_line2) as TextView
        val tvLine3 = view.findViewById(R.id.tv_route_line3) as TextView
        val tvLine4 = view.findViewById(R.id.tv_route_line4) as TextView
        val tvLine5 = view.findViewById(R.id.tv_route_line5) as TextView
        val tvLine6 = view.findViewById(R.id.tv_route_line6) as TextView
        val iv1 = view.findViewById<View>(R.id.iv_route_walk1)
        val iv2 = view.findViewById<View>(R.id.iv_route_walk2)
        val iv3 = view.findViewById<View>(R.id.iv_route_walk3)
        val iv4 = view.findViewById<View>(R.id.iv_route_walk4)
        val iv5 = view.findViewById<View>(R.id.iv_route_walk5)
        val iv6 = view.findViewById<View>(R.id.iv_route_walk6)
        val iv7 = view.findViewById<View>(R.id.iv_route_walk7)
        val view_point_anchor = view.findViewById<View>(R.id.view_route_anchor)

        val path = list[position]
        tvTitle.text = context.getString(R.string.route_duration, AMapUtil.getFriendlyTime(path.duration))
        tvDetail.text = AMapUtil.getBusPathDes(path)
        val titles = AMapUtil.getBusPathTitles(path)
        // When getBusPathTitles returns null, size is 0 and every line slot stays as inflated.
        // Titles after the sixth are never shown.
        val size = titles?.size ?: 0
        if (size > 0) {
            showView(null, titles[0], tvLine1, iv1)
            // This replaces the visibility showView just gave iv1, which is always VISIBLE because
            // pre is null. The first walk icon therefore depends only on whether the first step
            // has a walk.
            iv1.visibility = if (path.steps[0].walk == null) View.GONE else View.VISIBLE
            // walk icon following the last shown line
            var endWalk = iv2
            // Each nested level fills the next slot and moves endWalk one icon further. For
            // example, three titles fill tvLine1 to tvLine3 and leave endWalk at iv4.
            if (size > 1) {
                showView(titles[0], titles[1], tvLine2, iv2)
                endWalk = iv3
                if (size > 2) {
                    showView(titles[1], titles[2], tvLine3, iv3)
                    endWalk = iv4
                    if (size > 3) {
                        showView(titles[2], titles[3], tvLine4, iv4)
                        // The anchor view is shown only when there are at least four titles.
                        view_point_anchor.visibility = View.VISIBLE
                        endWalk = iv5
                        if (size > 4) {
                            showView(titles[3], titles[4], tvLine5, iv5)
                            endWalk = iv6
                            if (size > 5) {
                                showView(titles[4], titles[5], tvLine6, iv6)
                                endWalk = iv7
                            }
                        }
                    }
                }
            }
            // The trailing walk icon after the last shown line appears only when the final step
            // has no bus lines but does have a walk. For example, two titles with a walking final
            // step show iv3.
            if (path.steps.lastOrNull()?.busLines.isNullOrEmpty() && path.steps.lastOrNull()?.walk != null) {
                endWalk.visibility = View.VISIBLE
            }
        }
        // Only the first page gets the flag view made visible.
        if (position == 0) {
            view.findViewById<View>(R.id.tv_route_flag).visibility = View.VISIBLE
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    private fun showView(pre: String?, current: String, tv: TextView, iv: View) {
        // The icon before a title is hidden only when both it and the previous title contain
        // mMetroFlag. A first slot, where pre is null, always shows it.
        iv.visibility = if (pre != null && isMetro(current) && isMetro(pre)) View.GONE else {
            View.VISIBLE
        }
        tv.visibility = View.VISIBLE
        tv.text = current.replace(mMetroFlag, "")
    }

    private fun isMetro(it: String) = it.contains(mMetroFlag)
}
