/*
 * Shows one redeemed item's details. initWidget asks the view model for the record named by the
 * "detail" extra, and the observer set in subscribeUi fills the screen when the result arrives,
 * closing the activity on null. Physical goods (goodsType 1) get status-dependent text and colour
 * plus a plain code. Other goods get a code rendered by codeType as a QR code, shape code, remote
 * image or text.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.toShapeCode
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ExchangeMineDetailViewModel

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import net.glxn.qrgen.android.QRCode

import kotlinx.android.synthetic.main.activity_exchange_detail_mine.*

class ExchangeMineDetailIntegralActivity: BaseActivity<ExchangeMineDetailViewModel>() {

    override fun providerLayoutId(): Int = R.layout.activity_exchange_detail_mine

    override fun providerTitle(): Int = R.string.exchange_detail

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<ExchangeMineDetailViewModel> = ExchangeMineDetailViewModel::class.java

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        // A missing extra yields 0, which is still passed on to the view model.
        val logId = intent.getIntExtra("detail", 0)
        mViewModel?.getMyGoodsDetail(logId)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mMyGoodsDetail?.observe(this, Observer {
            // A null result closes the screen instead of leaving empty fields.
            if (it == null) {
                finish()
                return@Observer
            }
            MyAppGlideModule.loadRoundImage(this, it.img, 4, iv_exchange_detail_mine_pic, R.drawable.svg_empty_exchange)
            tv_exchange_detail_mine_name.text = it.name
            tv_exchange_detail_mine_price.text=it.integral.toString()
            // Only goodsType 1 counts as physical; every other value takes the virtual branches
            // below.
            val isEntity = it.goodsType == 1
            //(1:可使用;3:使用超时)
            when (it.status) {
                // Virtual goods get the same completed text and colour whatever the status; only
                // physical goods vary. For example, goodsType 1 with status 3 shows the timeout
                // text, and with status 2 it shows the completed-entity text.
                1 -> {
                    tv_exchange_detail_mine_status.setText(if (isEntity) R.string.exchange_mine_status_available_entity else R.string.exchange_mine_status_completed_virtual)
                    tv_exchange_detail_mine_status.setTextColor(Color.parseColor(if (isEntity) "#36C293" else "#717387"))
                }
                3 -> {
                    tv_exchange_detail_mine_status.setText(if (isEntity) R.string.exchange_mine_status_timeout else R.string.exchange_mine_status_completed_virtual)
                    tv_exchange_detail_mine_status.setTextColor(Color.parseColor(if (isEntity) "#E6784C" else "#717387"))
                }
                else -> {
                    tv_exchange_detail_mine_status.setText(if (isEntity) R.string.exchange_mine_status_completed_entity else R.string.exchange_mine_status_completed_virtual)
                    tv_exchange_detail_mine_status.setTextColor(Color.parseColor("#717387"))
                }
            }
            val startTime = it.reserveStartTime.formatDate("yyyy年MM月dd日")
            val endTime = it.reserveEndTime.formatDate("yyyy年MM月dd日")
            // Physical goods add the station name as a third format argument; the virtual hint
            // takes only the two dates.
            tv_exchange_detail_mine_duration.text =
                if (isEntity)
                    getString(R.string.exchange_success_hint_entity, startTime, endTime, it.stationName)
                else
                    getString(R.string.exchange_success_hint_virtual, startTime, endTime)
            if (isEntity) {
                // Physical goods always show the code as text with fixed explanatory strings,
                // never as an image.
                tv_exchange_code.text=getString(R.string.exchange_code_entity)
                tv_exchange_code_number.visibility= View.VISIBLE
                tv_exchange_code_number.text=it.exchangeCode
                tv_exchange_code_introduce.text=getString(R.string.exchange_code_entity_desc)
                tv_exchange_code_introduce_desc.text=getString(R.string.exchange_code_entity_hint)
            } else{
                tv_exchange_code_introduce_desc.text=it.des
                when (it.codeType) {
        			2 -> { //二维码
                        iv_exchange_code.visibility= View.VISIBLE
                        // post defers drawing until the view is laid out, so width and height are
                        // real rather than 0. Inside it, `it` still means the goods detail, since
                        // the Runnable lambda has no parameter.
                        iv_exchange_code.post {
                            val margin = 10.dpToPx()
                            // The margin is subtracted from both dimensions to leave a border,
                            // while the quiet zone is set to 0; for example, a 300-pixel-wide view
                            // with a margin of 30 gives a 270-pixel-wide code.
                            iv_exchange_code.setImageBitmap(QRCode.from(it.exchangeCode)
                                .withErrorCorrection(ErrorCorrectionLevel.L).withHint(EncodeHintType.MARGIN, 0).withSize(iv_exchange_code.width - margin, iv_exchange_code.height - margin)
								.bitmap())
                        }
                    }
                    3 -> {
                        iv_exchange_code.visibility= View.VISIBLE
                        iv_exchange_code.post {
                            iv_exchange_code.setImageBitmap(
                                it.exchangeCode.toShapeCode(iv_exchange_code.width, iv_exchange_code.height)
                            )
                        }
                    }
                    4 -> {
                        iv_exchange_code.visibility= View.VISIBLE
                        // Here exchangeCode is treated as an image URL rather than as code text.
                        val url = it.exchangeCode
                        MyAppGlideModule.load(this, url, iv_exchange_code)
                    }
                    else -> {
                        // Any other codeType, including unknown values, shows the code as plain
                        // text.
                        tv_exchange_code_number.visibility= View.VISIBLE
                        tv_exchange_code_number.text=it.exchangeCode
                    }
                }

            }
        })
    }
}
