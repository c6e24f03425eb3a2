/*
 * Shows the result of a completed exchange, read as an ExchangeResult from the launching intent
 * under FLAG_JUMP_EXCHANGE_SUCCESS. getBundleData stores it in mResult and closes the screen when
 * it is missing. initWidget then fills the layout from mResult. It picks one of two text layouts
 * by goodsType and, for goodsType other than 1, one of four ways to show exchangeCode by codeType.
 * Back navigation is replaced by a start of MemberCentreActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.toShapeCode
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import net.glxn.qrgen.android.QRCode

/**
 * 兑换成功
 */
class ExchangeSuccessActivity : BaseActivity<BaseViewModel>() {

    /**
     * Null until getBundleData runs, and stays null when the extra is absent or is not an
     * ExchangeResult; every use goes through a null-safe let.
     */
    private var mResult: ExchangeResult? = null

    override fun providerTitle(): Int {
        return R.string.exchange_detail
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_exchange_success
    }

    override fun getBundleData() {
        // The safe cast turns a wrongly typed extra into null instead of a ClassCastException, so
        // both cases end in finish below.
        mResult = intent.getSerializableExtra(FLAG_JUMP_EXCHANGE_SUCCESS) as? ExchangeResult
        if (mResult == null) {
            finish()
        }
    }

    override fun initWidget() {
        // When mResult is null nothing is filled in, because getBundleData has already requested
        // finish.
        mResult?.let {
            val isEntity = it.goodsType == 1
            // Both reservation times use the same pattern and become format arguments of the hint
            // strings; the entity hint also takes stationName, the other hint only the two dates.
            val dtStart: String = it.reserveStartTime.formatDate("yyyy年MM月dd日")
            val dtEnd: String = it.reserveEndTime.formatDate("yyyy年MM月dd日")
            val tvExchangeSuccessImportant = findViewById<TextView>(R.id.tv_exchange_success_important)
            if (isEntity) {
                tvExchangeSuccessImportant.text = this.getString(R.string.exchange_success_hint_entity, dtStart, dtEnd, it.stationName)

                // With goodsType 1 the code is always shown as plain text in
                // tv_exchange_code_number, and codeType is not consulted.
                findViewById<TextView>(R.id.tv_exchange_success_title_right).visibility = View.GONE
                findViewById<TextView>(R.id.tv_exchange_code).text = this.getString(R.string.exchange_code_entity)
                findViewById<TextView>(R.id.tv_exchange_code_number).apply {
                    visibility = View.VISIBLE
                    text = it.exchangeCode
                }
                findViewById<TextView>(R.id.tv_exchange_code_introduce).text = getString(R.string.exchange_code_entity_desc)
                findViewById<TextView>(R.id.tv_exchange_code_introduce_desc).text = getString(R.string.exchange_code_entity_hint)
            } else {
                tvExchangeSuccessImportant.text = this.getString(R.string.exchange_success_hint_virtual, dtStart, dtEnd)

                findViewById<TextView>(R.id.tv_exchange_success_title_bottom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_exchange_success_bottom).text = getString(R.string.exchange_success_hint_virtual_bottom)

                // Here the description line comes from the result's des field instead of a string
                // resource.
                findViewById<TextView>(R.id.tv_exchange_code_introduce_desc).text = it.des

                // codeType 2 and 3 draw a bitmap sized to iv_exchange_code, 4 loads exchangeCode
                // as an image source, and any other value falls back to the text view.
                when (it.codeType) {
                    // 二维码
                    2 -> {
                        val ivExchangeCode = findViewById<ImageView>(R.id.iv_exchange_code).apply {
                            visibility = View.VISIBLE
                        }
                        // post delays drawing until the view has been laid out, so width and
                        // height are real sizes instead of 0; for example a 300-pixel-wide view
                        // with dpToPx(10) returning 30 gets a 270-pixel-wide code.
                        ivExchangeCode.post {
                            val margin = dpToPx(10)
                            // The QR bitmap uses zxing's lowest error-correction level and a zero
                            // quiet-zone margin, so the only space around it comes from the
                            // subtracted margin.
                            val bitmap = QRCode.from(it.exchangeCode)
                                .withErrorCorrection(ErrorCorrectionLevel.L)
                                .withHint(EncodeHintType.MARGIN, 0)
                                .withSize(ivExchangeCode.width - margin, ivExchangeCode.height - margin)
                                .bitmap()
                            ivExchangeCode.setImageBitmap(bitmap)
                        }
                    }
                    3 -> {
                        val ivExchangeCode = findViewById<ImageView>(R.id.iv_exchange_code).apply {
                            visibility = View.VISIBLE
                        }
                        ivExchangeCode.post {
                            // Same post-after-layout rule as codeType 2, but the full view size is
                            // passed with no margin subtracted.
                            val bitmap = it.exchangeCode.toShapeCode(ivExchangeCode.width, ivExchangeCode.height)
                            ivExchangeCode.setImageBitmap(bitmap)
                        }
                    }
                    // 图片
                    4 -> {
                        val ivExchangeCode = findViewById<ImageView>(R.id.iv_exchange_code).apply {
                            visibility = View.VISIBLE
                        }
                        // exchangeCode is passed to MyAppGlideModule.load as the image source
                        // without waiting for layout, unlike the two drawn cases.
                        MyAppGlideModule.load(this, it.exchangeCode, ivExchangeCode)
                    }
                    else -> {
                        // 文本
                        findViewById<TextView>(R.id.tv_exchange_code_number).apply {
                            visibility = View.VISIBLE
                            text = it.exchangeCode
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the default back handling does not run here; back starts
        // MemberCentreActivity instead.
        this.startActivity(MemberCentreActivity::class.java)
    }
}
