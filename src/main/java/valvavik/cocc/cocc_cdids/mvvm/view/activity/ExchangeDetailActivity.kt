/*
 * Shows one redeemable goods item and lets the user spend points on it. getBundleData reads the
 * goods id from the launching intent. initWidget wires the confirm button and asks the view model
 * for the details. subscribeUi renders each loaded item and sets isEntity and mStations, which the
 * click listener later reads to choose between picking a pickup station and exchanging directly.
 * Error codes open dialogs that close the screen, and a successful exchange opens the success
 * screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.exchangeRemain
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.limitMax
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeDetailViewModel
import java.io.Serializable

class ExchangeDetailActivity : BaseActivity<ExchangeDetailViewModel>() {

    /**
     * 商品id
     */
    private var goodsId = 0
    /**
     * 可兑换站点
     */
    private var mStations: ArrayList<StationItem>? = null

    override fun providerViewModel(): Class<ExchangeDetailViewModel> =
            ExchangeDetailViewModel::class.java

    override fun getBundleData() {
        // If the extra is missing, the id falls back to 0, and that 0 is still sent to
        // getGoodsDetail.
        goodsId = intent.getIntExtra(FLAG_JUMP_EXCHANGE_DETAIL, 0)
    }

    override fun initWidget() {
        //点击监听
        val listener = View.OnClickListener { view ->
            if (view == findViewById<TextView>(R.id.tv_exchange_detail_ensure)) {
                // isEntity starts as true, so a click before any detail has loaded takes the
                // entity branch; mStations is still null there, so the no-station toast is shown.
                if (isEntity)
                    if (!mStations.isNullOrEmpty())
                        // Entity goods are not exchanged here: the station list and goods id go to
                        // the station screen under the keys "station" and "id".
                        startActivityWithBundle(ExchangeStationActivity::class.java, Bundle().apply {
                            putSerializable("station", mStations)
                            putInt("id", goodsId)
                        })
                    //无站点
                    else showMToast(R.string.error_exchange_station)
                //兑换
                else mViewModel?.exchangeGoods(goodsId)
            }
        }
        setOnClickListener(arrayOf<View>(findViewById<TextView>(R.id.tv_exchange_detail_ensure)), listener)
        //请求详情
        mViewModel?.getGoodsDetail(goodsId)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mGoodsInfo.observe(this@ExchangeDetailActivity, Observer {
                //null 退出界面
                if (it == null) {
                    finish()
                    return@Observer
                }
                //赋值（大部分）
                MyAppGlideModule.loadRoundImage(this@ExchangeDetailActivity, it.img, 2,
                        findViewById<ImageView>(R.id.iv_exchange_detail_pic), R.drawable.svg_empty_exchange) //图片
                findViewById<TextView>(R.id.tv_exchange_detail_name).text = it.name //名称
                findViewById<TextView>(R.id.tv_exchange_detail_price).text = it.integral.toString()//所需积分
                findViewById<TextView>(R.id.tv_exchange_detail_status).text =
                        getString(R.string.exchange_remain, it.stock.limitMax()).exchangeRemain//剩余XX件

                // Only type 1 counts as an entity item; every other type takes the virtual texts,
                // shows the description and exchanges directly.
                isEntity = (it.type == 1)//实体商品
                findViewById<TextView>(R.id.tv_exchange_detail_duration).text =
                        getString(if (isEntity) R.string.exchange_duration_entity
                        else R.string.exchange_duration_virtual,
                                it.reserveStartTime.formatDate("yyyy年MM月dd日"),
                                it.reserveEndTime.formatDate("yyyy年MM月dd日"))//兑换时间段
                findViewById<TextView>(R.id.tv_exchange_detail_introduce).text =
                        getString(if (isEntity) R.string.exchange_introduce_entity
                        else R.string.exchange_introduce_virtual)//兑换须知
                findViewById<TextView>(R.id.tv_exchange_detail_introduce_desc).text =
                        if (isEntity) getStationNameBunch(it.stations) else it.des//兑换描述
                findViewById<TextView>(R.id.tv_exchange_detail_notice).text = getString(
                        if (isEntity) R.string.exchange_detail_notice_entity
                        else R.string.exchange_detail_notice_virtual)

                //判断按钮状态
                val enough = (UserManager.getInstance().user?.integral ?: 0) >= it.integral
                // The button is enabled only when the user has enough points and exchangeStatus is
                // 1. For example, 500 points against a price of 800 disables it even when the
                // status is 1. With no logged-in user the balance counts as 0.
                val clickable = enough && it.exchangeStatus == 1
                findViewById<TextView>(R.id.tv_exchange_detail_ensure).run {
                    isEnabled = clickable
                    if (!clickable) alpha = 0.5f
                }
                findViewById<TextView>(R.id.tv_exchange_detail_ensure_text).run {
                    isEnabled = clickable
                    if (!clickable) alpha = 0.5f
                    // The first matching label wins. Status 2 shows the start time with a clock
                    // icon, even when points are short. Next comes the not-enough text, then the
                    // entity or virtual button text. Status 3 or 4 is reached only when the button
                    // is enabled or points suffice, and the entity text is the final fallback.
                    text = if (it.exchangeStatus == 2) {
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_exchange_clock, 0, 0, 0)
                        it.startime.formatDate("M月d日 HH:mm")
                    } else if (!enough)
                        getString(R.string.exchange_enough_not)
                    else if (clickable && isEntity)
                        getString(R.string.exchange_btn_entity)
                    else if (clickable && !isEntity)
                        getString(R.string.exchange_btn_virtual)
                    else if (it.exchangeStatus == 3)
                        getString(R.string.exchange_btn_late)
                    else if (it.exchangeStatus == 4)
                        getString(R.string.exchange_btn_oos)
                    else getString(R.string.exchange_btn_entity)
                }

                //底部文字
                if (!isEntity) findViewById<TextView>(R.id.tv_exchange_detail_bottom).visibility = View.VISIBLE

                //存站点
                mStations = it.stations
            })
            mGoodsError.observe(this@ExchangeDetailActivity, Observer {
                // Codes 1708, 1709 and 1710 open dialogs whose button closes the screen. Any other
                // code shows a toast only when a message is present.
                when (it.first) {
                    1708 -> mErrorLateDialog.show()
                    1709 -> mErrorOverDialog.show() //已兑光
                    1710 -> mErrorEnoughDialog.show()//积分不足
                    else -> it.second?.let { msg -> setToast(it.first, msg) }
                }
            })
            mExchangeResult.observe(this@ExchangeDetailActivity, Observer {
                //跳转到兑换成功
                startActivityWithBundle(ExchangeSuccessActivity::class.java, Bundle().apply {
                    // The result must implement Serializable, or this cast throws
                    // ClassCastException.
                    putSerializable("success", it as Serializable)
                })
            })
        }
    }

    /**
     * 获取站点名字，以“、”分隔
     */
    private fun getStationNameBunch(list: ArrayList<StationItem>?): String {
        // A null or empty list shows the not-available text instead of an empty string.
        if (list.isNullOrEmpty()) return getString(R.string.not_available)
        return with(StringBuilder()) {
            // Each name gets a leading "、", and substring(1) then drops the first one. For
            // example, ["A", "B"] becomes "、A、B", then "A、B".
            list.forEach { append("、").append(it.stationName) }
            substring(1)
        }
    }

    /**
     * 商品全部兑完
     */
    internal val mErrorOverDialog: Dialog by lazy {
        // This is built lazily on first show and reused afterwards. Dismissing it also finishes
        // the activity.
        createNormalDialog(R.string.exchange_finished, R.string.exchange_finished_hint,
                R.string.i_know, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }, 0, null, false, false)
    }

    /**
     * This is shown for error code 1708. Like the other error dialogs, closing it also ends the
     * screen.
     */
    internal val mErrorLateDialog: Dialog by lazy {
        createNormalDialog(R.string.exchange_late, R.string.exchange_late_hint,
                R.string.i_know, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }, 0, null, false, false)
    }

    /**
     * 积分不足
     */
    internal val mErrorEnoughDialog: Dialog by lazy {
        createNormalDialog(R.string.exchange_enough_not, R.string.exchange_enough_not_hint,
                R.string.i_know, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }, 0, null, false, false)
    }

    /**
     * 是否是实体商品
     */
    private var isEntity = true

    /**
     * These hooks give the base activity its toolbar, up navigation, title and layout.
     */
    override fun providerToolbar(): Toolbar = findViewById<Toolbar>(R.id.top_toolbar)
    override fun setHomeAsUpEnabled() = true
    override fun providerTitle() = R.string.exchange_detail
    override fun providerLayoutId() = R.layout.activity_exchange_detail
}
