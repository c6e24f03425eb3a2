/*
 * Shows one ticket passed in through the intent and lets a logged-in user buy it with Alipay or
 * WeChat Pay. getBundleData reads the ticket, and subscribeUi fills the views from it and observes
 * three view-model results. Alipay order data goes to the Alipay helper, whose non-empty result is
 * sent back to the view model. WeChat order data becomes a PayReq sent to the WeChat app, and
 * onNewIntent later reads a WeChat error code extra to decide whether to query the payment result.
 * A payment result opens the success screen and closes this one.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.Ticket
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.extentions.getYMD
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectPayMethodDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.OnlineTicketViewModel
import valvavik.cocc.cocc_cdids.thirdpay.AliPayHelper

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_online_tickets_detatils.*

class OnlineTicketsDetailsActivity : BaseActivity<OnlineTicketViewModel>() {
    // Trade number from the latest WeChat order data. It is set in the mWeChatData observer, kept
    // across recreation through the instance state, and read by onNewIntent on code 0.
    private var mWechatOutTradeNo: String?=null
    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_online_tickets_detatils
    }

    override fun providerTitle(): Int {
        return R.string.ticket_online
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<OnlineTicketViewModel> {
        return OnlineTicketViewModel::class.java
    }


    // Built on first access, which happens only when Alipay order data arrives.
    val mAliPayHelper by lazy { AliPayHelper(this) }

    // Null until getBundleData runs; subscribeUi fills the ticket views only when it is set.
    private var ticket: Ticket? = null

    override fun getBundleData() {
        super.getBundleData()
        // The extra must be present, because casting null to the non-null Ticket type throws.
        ticket = intent.getSerializableExtra("ticket") as Ticket
    }

    // Built once on first access with the ticket's discount price at that moment, so every later
    // show reuses the same dialog and price.
    val mSelectPayMethodDialog by lazy {
        SelectPayMethodDialog.newInstance(
            ticket?.discountPrice,
            object : SelectPayMethodDialog.SelectPayMethodListener {
                override fun onToPay(type: Int) {
                    mViewModel?.let {
                        // A type of 1 selects Alipay and any other value selects WeChat; both
                        // requests send the ticket id as a string.
                        if (type == 1)//支付宝
                            it.getAliPayData(ticket?.id.toString())
                        else
                            it.getWeChatPayData(ticket?.id.toString())
                    }
                }
            }
        )
    }

    override fun initWidget() {
        right_button.setText(R.string.online_tickets_instruction)
        window.decorView.setSystemUiVisibility(1280)
        window.statusBarColor = Color.TRANSPARENT

        val listener = View.OnClickListener {
            when (it) {
                right_button -> {
                    startActivity(TicketUseInstructionActivity::class.java)
                }
                btn_buy_now -> {
                    // Only a logged-in user gets the pay dialog; anyone else is sent to the login
                    // screen instead.
                    UserManager.getInstance().isLogIn().thenNoResult {
                        mSelectPayMethodDialog.show(supportFragmentManager,"select_pay_method")
                    }.elseNoResult {
                        startActivity(LoginActivity::class.java)
                    }
                }

            }
        }
        // Both views share one listener, which tells them apart by comparing the clicked view in
        // the when block.
        setOnClickListener(right_button, btn_buy_now, listener = listener)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        ticket?.let {
            MyAppGlideModule.loadUrlRoundBlurImage(this,it.image,im_top_bg_online_tickets,45,4)
            MyAppGlideModule.loadUrlRoundImage(this,it.image,12,iv_ticket_detail)
            tv_desc_ticket_detail.text = it.description

            // validityTime is a string parsed to a Long timestamp and formatted with the getYMD
            // pattern into the validity text.
            tv_validity_time_ticket_detail.text =
                getStringWithStringDefault(R.string.validity_time_1, formatDate(it.validityTime.toLong(), getYMD()))
            tv_title_once_ticket.textSize = 24f
            tv_title_once_ticket.text = it.title
            tv_offer_price_once_ticket.text = it.discountPrice
            // The struck-through original price is filled only when discount is below 100, for
            // example 80; at 100 the view keeps its layout default.
            if (it.discount < 100) {
                tv_original_price_once_ticket.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_original_price_once_ticket.text =
                    getStringWithStringDefault(R.string.online_ticket_cost, it.price)
            }
            // The per-unit price shows only for ticket type "1"; for any other type the view is
            // removed from the layout.
            if(ticket?.type=="1") {
                tv_unit_price_once_ticket.text = getStringWithStringDefault(R.string.unit_price, it.perPrice)
            }else{
                tv_unit_price_once_ticket.visibility = View.GONE
            }

        }
        mViewModel?.run {
            // Each Alipay order string is passed to payOrder. A non-empty result is sent to
            // getPayResult, and an empty one does nothing. An error with a message is logged and
            // shown as a toast.
            mAliPayData.observe(this@OnlineTicketsDetailsActivity, Observer {
                mAliPayHelper.payOrder(it)
                    .subscribe(Consumer<String> { result ->
                        logI("支付宝授权返回result：" + result)
                        (!TextUtils.isEmpty(result)).thenNoResult {
                            mViewModel?.getPayResult(result)
                        }
                    }, Consumer { throwable ->
                        throwable.message?.let {
                            logI("支付宝返回 错误 "+it)
                            showMToast(it)
                        }
                    })

            })
            // The result object is forwarded under the "ticket" key to the success screen, and
            // finish removes this screen so Back does not return to it.
            mPayResult.observe(this@OnlineTicketsDetailsActivity, Observer {
                val bundle = Bundle()
                bundle.putSerializable("ticket", it)
                startActivityWithBundle(OnlineTicketsSucActivity::class.java, bundle)
                finish()
            })
            // Each PayReq field is copied from its map key, and a missing key leaves that field
            // null. The trade number is stored before sending, and a false return from sendReq
            // shows the not-installed toast.
            mWeChatData.observe(this@OnlineTicketsDetailsActivity, Observer<Map<String, String>> {
                val msgApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), MyApplication.getInstance().weChatId)
                val request = PayReq();
                request.appId = it["appid"]
                request.partnerId = it["partnerid"]
                request.prepayId = it["prepayid"]
                request.packageValue = it["package"]
                request.nonceStr = it["noncestr"]
                request.timeStamp = it["timestamp"]
                request.sign = it["sign"]
                mWechatOutTradeNo=it["outTradeNo"]
                val flag=msgApi.sendReq(request)
                if(!flag){
                    showMToast(R.string.not_install_wx)
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onRestoreInstanceState.
        outState.putString("we_chat_out_trade_no", mWechatOutTradeNo)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        mWechatOutTradeNo = savedInstanceState?.getString("we_chat_out_trade_no")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {

            // An intent without the extra defaults to -2, so it is handled like a cancel and shows
            // the cancel toast.
            val errCode = it.getIntExtra("we_chat_ERROR_CODE", -2)
           when(errCode){
                // Code 0 queries the payment result. The !! throws if no WeChat order data has
                // arrived since the activity started or was restored. Codes -1 and any others do
                // nothing.
                0->{
                   // The trade number is stored when the WeChat order data arrives and is kept
                   // in the saved instance state, so it survives the activity being recreated.
                   mViewModel?.getPayResult(mWechatOutTradeNo!!)
               }
                -2->{
                    showMToast(R.string.cancel_pay)
                }
                -1->{

                }
                else -> {}
            }

        }
    }
}
