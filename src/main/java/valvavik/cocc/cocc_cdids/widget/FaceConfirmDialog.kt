/*
 * Confirmation dialog that shows a name, a number and a face picture, and keeps a Base64 text form
 * of the picture for the caller. setPic both displays the bitmap and, on the calling thread,
 * compresses and encodes it. getFaceImage then returns that cached string. Both buttons run caller
 * listeners only, so the dialog never dismisses itself.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.transformToBase64

/**
 * @Description :FaceConfirmDialog
 */
class FaceConfirmDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private var mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_face_confirm, null)

    private val mName = mContentView.findViewById<TextView>(R.id.tv_confirm_name)
    private val mNum = mContentView.findViewById<TextView>(R.id.tv_confirm_num)
    private val mCancel = mContentView.findViewById<TextView>(R.id.tv_confirm_negative)
    private val mEnsure = mContentView.findViewById<TextView>(R.id.tv_confirm_positive)
    private val mPic = mContentView.findViewById<ImageView>(R.id.iv_confirm_pic)
    /**
     * Stays null until setPic runs, and also stays null if compressPicture returns null; each
     * later setPic overwrites it.
     */
    private var mFaceImage : String? = null
    init {
        setContentView(mContentView)
    }

    fun setName(name: String) : FaceConfirmDialog{
        mName.text = name
        return this
    }
    fun setNum(num: String) : FaceConfirmDialog{
        mNum.text = num
        return this
    }


    fun setPic(bitmap: Bitmap) : FaceConfirmDialog{
        mPic.setImageBitmap(bitmap)
        // The on-screen image is the uncompressed bitmap; only the stored string is compressed.
        mFaceImage = compressPicture(bitmap, 20 * 1024,50)?.transformToBase64()
        return this
    }

    fun setPositiveButton(listener: View.OnClickListener): FaceConfirmDialog {
        mEnsure.setOnClickListener(listener)
        return this
    }
    fun setNegativeButton(listener: View.OnClickListener): FaceConfirmDialog {
        mCancel.setOnClickListener(listener)
        return this
    }
    fun getFaceImage() = mFaceImage
}
