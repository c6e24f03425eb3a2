/*
 * Shows a finished journey from a JSON string passed in the "data" extra, and lets a logged-in
 * user go on to share it. getBundleData parses that string into dataMap. initWidget copies its
 * station names, times and integral message into the views and stores the names in mStart and
 * mEnd. onCreate asks the view model for routes between those two names once super.onCreate has
 * returned. subscribeUi turns each route the view model emits into a clickable row, and the first
 * row tapped sends its stations with the trade number back to the view model.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.JourneyFinishedViewModel
import kotlinx.android.synthetic.main.activity_journey_finished.*

class JourneyFinishedActivity : BaseActivity<JourneyFinishedViewModel>() {
    // Set only in initWidget from dataMap. It stays null when no data arrived, and in that case
    // onCreate skips the route request.
    private var mStart: String? = null
    private var mEnd: String? = null
    // Shared by all route rows, so only one route can ever be selected. Once it is true, later
    // taps on any row do nothing.
    var hasClickView: Boolean = false

    // Holds the parsed push or share payload. It stays null if the extra is missing, empty or is
    // not valid JSON.
    @JvmField
    var dataMap: Map<*, *>? = null
    override fun getBundleData() {
        // A parse failure is only logged, which leaves dataMap null. initWidget then leaves the
        // journey fields empty instead of crashing.
        try {
            val dataStr = intent.getStringExtra("data")
            if (!dataStr.isNullOrEmpty()) {
                dataMap = Gson().fromJson(dataStr, Map::class.java)
            }
        } catch (e: Exception) {
            logI("解析推送分享数据异常：  ${e.message}", "分享推送->")
        }
    }

    override fun initWidget() {
        dataMap?.let {
            mStart = it["startStationName"].toString()
            tv_start_name.text = mStart
            tv_start_time.text = it["startTime"].toString()
            mEnd = it["endStationName"].toString()
            tv_end_name.text = mEnd
            tv_end_time.text = it["endTime"].toString()
            //乘车获得积分
            tv_integral_msg.text = it["integralMsg"].toString()
        }
        // The share screen receives the names as shown on screen, not the raw map values.
        tv_share_journey.setOnClickListener {
            UserManager.instance.isLogIn().thenNoResult {
                val bundle = Bundle()
                bundle.putString("startStation", tv_start_name.text.toString())
                bundle.putString("endStation", tv_end_name.text.toString())
                startActivityWithBundle(this, JourneyShareActivity::class.java, bundle)
            }.elseNoResult {
                toastShort(R.string.not_logged_in)
            }
        }
        top_toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    // Back, including the toolbar arrow, always starts MainActivity and finishes this screen.
    override fun onBackPressed() {
        startActivity(this, MainActivity::class.java)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (!TextUtils.isEmpty(mStart) && !TextUtils.isEmpty(mEnd)).thenNoResult {
            //获取推荐路线
            mViewModel?.getRoute(mStart!!, mEnd!!)
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            routes.observe(this@JourneyFinishedActivity) { list ->
                if (list.isNullOrEmpty() || list.size == 1) {
                    findViewById<View>(R.id.view_share_more).visibility = View.GONE
                    findViewById<View>(R.id.ll_share_more).visibility = View.GONE
                    findViewById<View>(R.id.tv_share_more).visibility = View.GONE
                    findViewById<View>(R.id.ll_route).visibility = View.GONE
                } else {
                    list.forEachIndexed { position, stations ->
                        addRoute(position, stations)
                    }
                }
            }
        }
    }

    // Builds one horizontal row for the route at position and appends it to ll_route.
    private fun addRoute(position: Int, stations: ArrayList<String>) {
        val layoutRoute = LinearLayout(this)
        layoutRoute.orientation = LinearLayout.HORIZONTAL
        layoutRoute.setPadding(dpToPx(8), 0, 0, 0)
        layoutRoute.setBackgroundResource(R.drawable.bg_blue_border_round_normal)
        layoutRoute.gravity = Gravity.CENTER_VERTICAL
        layoutRoute.setOnClickListener {
            (!hasClickView).thenNoResult {
                layoutRoute.setBackgroundResource(R.drawable.bg_blue_border_round_selected)
                hasClickView = true
                dataMap?.get("tradeNo")?.let {
                    mViewModel?.setSelectedLine(it.toString(), stations)
                }
            }
        }
        val layout = findViewById<LinearLayout>(R.id.ll_route)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(40)
        )
        (position != 0).thenNoResult {
            layoutParams.topMargin = dpToPx(10)
        }
        layout.addView(layoutRoute, layoutParams)
        val end = stations.size
        stations.forEachIndexed { index, s ->
            val flag = index == 0 || index == end - 1
            val tvStation = AppCompatTextView(this)
            tvStation.text = s
            tvStation.gravity = Gravity.CENTER_VERTICAL
            tvStation.setTextColor(ContextCompat.getColor(this, R.color.text383A3D))
            (!flag).thenNoResult {
                tvStation.paint.isFakeBoldText = true
            }
            (index != end - 1).thenNoResult {
                tvStation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_play_arrow_black, 0)
            }
            tvStation.compoundDrawablePadding = dpToPx(5)
            tvStation.textSize = 14f
            val layoutPar = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            //dp 转化为 px
            layoutPar.leftMargin = dpToPx(6)
            layoutRoute.addView(tvStation, layoutPar)
        }
    }

    override fun providerLayoutId(): Int = R.layout.activity_journey_finished

    override fun providerTitle(): Int = R.string.share_journey

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<JourneyFinishedViewModel> = JourneyFinishedViewModel::class.java
}
