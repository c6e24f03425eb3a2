package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule

/**
 * 主页弹窗广告: 广告图片, 下方关闭按钮.
 */
class AdDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null)
    /**
     * The lookups run on first use; init already touches mClose.
     */
    private val mPic: ImageView by lazy { mContentView.findViewById<ImageView>(R.id.iv_pic_dialog_ad) }
    private val mClose: View by lazy { mContentView.findViewById<View>(R.id.iv_close_dialog_ad) }

    init {
        setContentView(mContentView)
        // Only the close button or the back key closes the ad, not a stray tap beside it.
        setCanceledOnTouchOutside(false)
        mClose.setOnClickListener { dismiss() }
    }

    /**
     * Sizes the image view to width x height px (the size the caller preloaded) and loads the
     * picture into it.
     */
    fun setPic(url: String, width: Int, height: Int): AdDialog {
        // A view inflated inside the layout already has params from its parent; new params are
        // made only when it has none.
        mPic.layoutParams = (mPic.layoutParams ?: ViewGroup.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
        }
        MyAppGlideModule.load(context, url, mPic)
        return this
    }

    /**
     * Makes the dialog window as wide as the image, so the close button centres under it.
     */
    fun setImageWidth(width: Int): AdDialog {
        // Call after the dialog has a window, or the width is silently not applied.
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    /**
     * Run on a tap on the picture; the listener decides whether the dialog closes.
     */
    fun setClickListener(listener: () -> Unit): AdDialog {
        mPic.setOnClickListener { listener() }
        return this
    }
}
