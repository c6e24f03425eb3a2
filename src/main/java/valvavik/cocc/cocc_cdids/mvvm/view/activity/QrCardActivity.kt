/*
 * Shows the user's QR card. onCreate adjusts margins by screen height, then loadData asks the view
 * model for the user info and the card code. subscribeUi draws whatever those LiveData values
 * emit. The user info observer fills the name, the masked phone and the avatar. The card-code
 * observer draws a square QR bitmap sized from the image view. The failure observer swaps the user
 * details for the error view, whose retry button calls loadData again.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getScreenSize
import valvavik.cocc.cocc_cdids.extentions.hidePhoneDetail
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.setScreenBrightness
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.QrCardViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import net.glxn.qrgen.android.QRCode

import kotlinx.android.synthetic.main.activity_qr_card.*

class QrCardActivity : BaseActivity<QrCardViewModel>() {

    override fun providerViewModel(): Class<QrCardViewModel> = QrCardViewModel::class.java


    override fun providerLayoutId(): Int {
        return R.layout.activity_qr_card
    }

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }


    // The back icon only closes the screen and sets no result.
    override fun initWidget() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * 在每部手机上，对二维码做相应的适配
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only screens up to 1919 px tall are adjusted. For example, 1280 px takes the first
        // branch, 1600 px takes the second, and 1920 px or more keeps the layout's own margins.
        val displayMetrics = getScreenSize()
        when {
            displayMetrics.heightPixels <= 1280 -> {
                setConstraintLayoutViewMargin(iv_card_qr_code, 15, 15)
                // A 0 argument leaves that margin as the layout set it, because
                // setConstraintLayoutViewMargin skips values that are not positive.
                setConstraintLayoutViewMargin(tv_qr_code_notice, 0, 15)
                setConstraintLayoutViewMargin(cl_qr_code_content, 15, 0)

            }
            displayMetrics.heightPixels < 1920 -> {
                setConstraintLayoutViewMargin(tv_qr_code_notice, 0, 25)
                setConstraintLayoutViewMargin(cl_qr_code_content, 30, 0)
            }
        }

        loadData()

        network_error_retry.setOnClickListener {
            loadData()
        }
        MobUtil.sendEvent("UMengEventMine_myQRCode")

    }

    // Converts dp to px and writes only positive margins. Assigning layoutParams back makes the
    // view lay itself out again with the new margins.
    private fun setConstraintLayoutViewMargin(view: View, topMarginDp: Int, bottomMarginDp: Int) {
        (view.layoutParams as ConstraintLayout.LayoutParams).let { lp ->
            if (topMarginDp > 0) lp.topMargin = topMarginDp.dpToPx()
            if (bottomMarginDp > 0) lp.bottomMargin = bottomMarginDp.dpToPx()
            view.layoutParams = lp
        }
    }

    private fun loadData() {
        // Does nothing while mViewModel is null. Otherwise it starts both requests, and each
        // result comes back through its own LiveData observed in subscribeUi.
        mViewModel?.run {
            loadUserInfo()
            getCardCode()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            //加载用户信息
            userInfo.observe(this@QrCardActivity, Observer<UserInfo?> {
                tv_user_name.text = it?.nickname
                tv_phone.text = hidePhoneDetail(it?.mobile)
                // The avatar is loaded only for a non-empty value, which keeps the !! below from
                // throwing. Otherwise iv_avatar keeps its current image.
                thenNoResult(!TextUtils.isEmpty(it?.avatar)) {
                    MyAppGlideModule.loadAvatar(this@QrCardActivity, it?.avatar!!, iv_avatar, R.drawable.ic_avatar_default)
                }
            })

            // 加载二维码
            mCardData.observe(this@QrCardActivity, Observer<String> {
                // Width and height are compared to choose one side, and that single value is
                // passed for both dimensions, so the QR bitmap is always square.
                val size = elseWithReturn(
                    thenWithReturn(iv_card_qr_code.height > iv_card_qr_code.width) {
                        iv_card_qr_code.width
                    },
                    { iv_card_qr_code.height }
                )
                // Error correction level L and a margin of 0 let the code modules fill the whole
                // image.
                iv_card_qr_code.setImageBitmap(QRCode
                        .from(it)
                        .withErrorCorrection(ErrorCorrectionLevel.L)
                        .withHint(EncodeHintType.MARGIN, 0)
                        .withSize(size,size)
                        .bitmap())
                // Brightness is raised each time a new card code is drawn.
                this@QrCardActivity.setScreenBrightness(true)



            })

            // 二维码异常，展示异常界面
            mCardFailed.observe(this@QrCardActivity,Observer<Boolean>{
                // true hides the user details and shows the error view, and false does the
                // reverse.
                val showData = !it
                arrayOf<View>(iv_avatar, tv_user_name, iv_cheng_du_metro_logo,tv_phone).setViewVisibility(showData)
                arrayOf<View>(network_error_fragment_list).setViewVisibility(it)
            })
        }
    }

    private fun Array<View>.setViewVisibility(b: Boolean) {
        this.forEach {
            it.visibility = if (b) View.VISIBLE else View.GONE
        }

    }


}
