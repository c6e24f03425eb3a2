/*
 * Renders the recommended route from a TravelInvestigation received as the serializable "data"
 * extra. The departure time is shown in the header. Then one inflated row per station goes into
 * ll_travel_recommend: a start row, transfer rows and an end row. Each row is tinted with its line
 * colour from getLineColor. Line colours go into both a vector path and a GradientDrawable
 * background. All times are reformatted from srcFormat to destFormat.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationsItem
import valvavik.cocc.cocc_cdids.data.TravelInvestigation
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import com.devs.vectorchildfinder.VectorChildFinder

import kotlinx.android.synthetic.main.activity_travel_recommend.*

class TravelRecommendActivity : BaseActivity<BaseViewModel>() {
    override fun providerToolbar(): Toolbar = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_travel_recommend

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle(): Int = R.string.better_plan

    private var mPlanInfo: TravelInvestigation? = null

    // A value such as hour 08, minute 05 in the full timestamp pattern is shown as 08:05.
    private val srcFormat = "yyyy-MM-dd HH:mm:ss"
    private val destFormat = "HH:mm"

    override fun getBundleData() {
        mPlanInfo = intent.getSerializableExtra("data") as TravelInvestigation
    }

    override fun initWidget() {
        // Nothing is drawn when no plan was received.
        mPlanInfo?.let {
            tv_travel_recommend_start.text = it.departureTime.formatDate(srcFormat, destFormat)
            showPlanInfo(it.stations)
        }
    }

    private fun showPlanInfo(list: ArrayList<StationsItem>?) {
        // A one-station list gets both a start and an end row for the same station, because endPos
        // is 0 and the transfer loop is skipped.
        if (list.isNullOrEmpty())
            return
        val startInfo = list[0]

        // With a null parent the inflated root's layout params are ignored, so the container's
        // defaults apply.
        val startView = layoutInflater.inflate(R.layout.item_travel_recommend_start, null)
        startView.findViewById<TextView>(R.id.tv_recommend_start_title).text = startInfo.stationName

        // The start row takes the colour of the line being boarded (nextLineNo); the end row later
        // uses the arriving line (prevLineNo).
        startInfo.nextLineNo.getLineColor().let {
            // Recolours the path named "bg" inside the vector drawable shown by this ImageView.
            VectorChildFinder(
                this,
                R.drawable.svg_map_route_header17,
                startView.findViewById<ImageView>(R.id.iv_recommend_start)
            ).findPathByName("bg").fillColor = it
            (startView.findViewById<View>(R.id.view_recommend_start).background.mutate() as GradientDrawable).setColor(it)
            startView.findViewById<TextView>(R.id.tv_recommend_start_time).text =
                startInfo.arravelTime.formatDate(srcFormat, destFormat)
        }
        // The start row is inserted at index 0 and the end row appended. Transfer rows then go to
        // indexes 1..endPos-1, so in a container that starts empty they land between the two.
        ll_travel_recommend.addView(startView,0)

        val endPos = list.size - 1
        val endInfo = list[endPos]
        val endView = layoutInflater.inflate(R.layout.item_travel_recommend_end, null)
        endView.findViewById<TextView>(R.id.tv_recommend_end_title).text = endInfo.stationName
        endInfo.prevLineNo.getLineColor().let {
            VectorChildFinder(
                this,
                R.drawable.svg_map_route_footer,
                endView.findViewById<ImageView>(R.id.iv_recommend_end)
            ).findPathByName("bg").fillColor = it
            (endView.findViewById<View>(R.id.view_recommend_end).background.mutate() as GradientDrawable).setColor(it)
            endView.findViewById<TextView>(R.id.tv_recommend_end_time).text =
                endInfo.arravelTime.formatDate(srcFormat, destFormat)
        }
        ll_travel_recommend.addView(endView)
        // More than two stations means the middle ones are transfers, e.g. four stations give
        // transfer rows for indexes 1 and 2.
        if (endPos > 1) {
            //大于2个站点，存在换乘站
            for (i in 1 until endPos) {
                val exchangeInfo = list[i]
                val exchangeView = layoutInflater.inflate(R.layout.item_travel_recommend_exchange, null)
                exchangeView.findViewById<TextView>(R.id.tv_recommend_exchange_title).text = exchangeInfo.stationName
                // Upper bar shows the line arrived on, lower bar the line departed on; mutate
                // keeps the colour from spreading to other views sharing the background drawable.
                exchangeInfo.prevLineNo.getLineColor().let {
                    (exchangeView.findViewById<View>(R.id.view_recommend_exchange_up).background.mutate() as GradientDrawable).setColor(it)
                }
                exchangeInfo.nextLineNo.getLineColor().let {
                    (exchangeView.findViewById<View>(R.id.view_recommend_exchange_down).background.mutate() as GradientDrawable).setColor(it)
                }
                exchangeView.findViewById<TextView>(R.id.tv_recommend_exchange_time).text=
                    exchangeInfo.arravelTime.formatDate(srcFormat, destFormat)
                ll_travel_recommend.addView(exchangeView,i)
            }
        }
    }
}
