/*
 * Shows the detail screen for one exchanged reward, read from an ExchangeResult passed in the
 * launching intent under "detail". initWidget fills in the picture, name, source, a status label,
 * a date-range hint and a code area. Type 2 uses fixed strings and shows the code as text. Other
 * types render the code by codeType: as a QR bitmap, a shape code, a loaded image or plain text.
 * The remaining overrides give BaseActivity the layout, toolbar, title and up-navigation flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.toShapeCode
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import net.glxn.qrgen.android.QRCode

class ExchangeMineDetailRewardActivity : BaseActivity<BaseViewModel>() {
    override fun initWidget() {
        // The safe cast gives null when the extra is missing or of another class, and the early
        // return then leaves every view as the layout defines it.
        val detail = intent.getSerializableExtra("detail") as? ExchangeResult
        if (detail == null) return

        // This keeps the activity reachable inside the apply blocks below, where this means the
        // view; the Glide call for codeType 4 needs it.
        val context = this

        MyAppGlideModule.loadRoundImage(context, detail.img, 4, findViewById(R.id.iv_exchange_detail_reward_pic), R.drawable.svg_empty_exchange)
        findViewById<TextView>(R.id.tv_exchange_detail_reward_name).text = detail.name
        findViewById<TextView>(R.id.tv_exchange_detail_reward_way).text = detail.source

        val isEntity = detail.type == 2

        findViewById<TextView>(R.id.tv_exchange_detail_reward_status).apply {
            val completedVirtualRes = R.string.exchange_mine_status_completed_virtual
            // For any type other than 2, every status shows the same completed-virtual string in
            // the same colour. For example, type 2 with status 3 gets the timeout string and its
            // own colour.
            when (detail.status) {
                1 -> {
                    setText(if (isEntity) R.string.exchange_mine_status_available_entity else completedVirtualRes)
                    setTextColor(Color.parseColor(if (isEntity) "#36C293" else "#717387"))
                }
                3 -> {
                    setText(if (isEntity) R.string.exchange_mine_status_timeout else completedVirtualRes)
                    setTextColor(Color.parseColor(if (isEntity) "#E6784C" else "#717387"))
                }
                else -> {
                    setText(if (isEntity) R.string.exchange_mine_status_completed_entity else completedVirtualRes)
                    setTextColor(Color.parseColor("#717387"))
                }
            }
        }

        val start = formatDate(detail.reserveStartTime, "yyyy年MM月dd日")
        val end = formatDate(detail.reserveEndTime, "yyyy年MM月dd日")
        // Both dates use one pattern; only the type 2 hint also takes stationName.
        findViewById<TextView>(R.id.tv_exchange_detail_reward_duration).text = if (isEntity) getString(R.string.exchange_success_hint_entity, start, end, detail.stationName) else getString(R.string.exchange_success_hint_virtual, start, end)

        if (isEntity) {
            // Type 2 ignores codeType and always shows the code as text.
            findViewById<TextView>(R.id.tv_exchange_code).text = getString(R.string.exchange_code_entity)
            findViewById<TextView>(R.id.tv_exchange_code_number).apply {
                visibility = View.VISIBLE
                text = detail.exchangeCode
            }
            findViewById<TextView>(R.id.tv_exchange_code_introduce).text = getString(R.string.exchange_code_entity_desc)
            findViewById<TextView>(R.id.tv_exchange_code_introduce_desc).text = getString(R.string.exchange_code_entity_hint)
        } else {
            findViewById<TextView>(R.id.tv_exchange_code_introduce_desc).text = detail.des
            // 显示凭证码
            when (detail.codeType) {
                2 -> {
                    findViewById<ImageView>(R.id.iv_exchange_code).apply {
                        visibility = View.VISIBLE
                        // Posting defers drawing until layout has measured the view; before that,
                        // width and height would be zero. A 300 px square view with 30 px padding
                        // yields a 270 px square code.
                        post {
                            val padding = 10.dpToPx()
                            // A zero margin drops the QR quiet zone, so the subtracted padding is
                            // the only border.
                            setImageBitmap(QRCode.from(detail.exchangeCode)
                                    .withErrorCorrection(ErrorCorrectionLevel.L)
                                    .withHint(EncodeHintType.MARGIN, 0)
                                    .withSize(width - padding, height - padding)
                                    .bitmap())
                        }
                    }
                }
                3 -> {
                    findViewById<ImageView>(R.id.iv_exchange_code).apply {
                        visibility = View.VISIBLE
                        post {
                            // Posted for the same reason, so the shape code gets the measured
                            // size.
                            setImageBitmap(detail.exchangeCode.toShapeCode(width, height))
                        }
                    }
                }
                4 -> {
                    findViewById<ImageView>(R.id.iv_exchange_code).apply {
                        visibility = View.VISIBLE
                        // For codeType 4, exchangeCode is treated as an image source for Glide,
                        // not as text to encode.
                        MyAppGlideModule.load(context, detail.exchangeCode, this)
                    }
                }
                else -> {
                    // Any other codeType shows the raw code as text.
                    findViewById<TextView>(R.id.tv_exchange_code_number).apply {
                        visibility = View.VISIBLE
                        text = detail.exchangeCode
                    }
                }
            }
        }
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    /**
     * The layout from providerLayoutId must contain this toolbar id.
     */
    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_exchange_detail_reward
    }

    override fun providerTitle(): Int {
        return R.string.exchange_detail
    }
}
