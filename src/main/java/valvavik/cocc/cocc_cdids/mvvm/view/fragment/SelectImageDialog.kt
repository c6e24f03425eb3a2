/*
 * Shows a bottom sheet with album, take-picture and cancel choices. The first two report through
 * the SelectImageDialogListener given to newInstance, and cancel only closes the sheet.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

class SelectImageDialog : BaseBottomSheetDialogFragment() {
    private var mListener: SelectImageDialogListener? = null
    private lateinit var mAlbum: TextView
    private lateinit var mTakePicture: TextView
    /**
     * This is public but assigned only in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCancel: TextView

    interface SelectImageDialogListener {
        fun onAlbumClick()

        fun onTakePictureClick()
    }

    override fun initView() {
        super.initView()
        mAlbum = mDialogView.findViewById(R.id.tv_album)
        mTakePicture = mDialogView.findViewById(R.id.tv_take_picture)
        mCancel = mDialogView.findViewById(R.id.tv_cancel)

        // Views are matched by identity. Each branch dismisses before calling the listener, and a
        // null listener means the choice just closes the sheet.
        setListener(arrayOf<View>(mAlbum, mTakePicture, mCancel), View.OnClickListener {
            when (it) {
                mAlbum -> {
                    dismiss()
                    mListener?.onAlbumClick()
                }
                mTakePicture -> {
                    dismiss()
                    mListener?.onTakePictureClick()
                }
                mCancel -> {
                    dismiss()
                }
            }
        })
    }

    override fun providerLayout(): Int = R.layout.dialog_select_image

    companion object {
        fun newInstance(listener: SelectImageDialogListener?): SelectImageDialog {
            return SelectImageDialog().apply {
                this.mListener = listener
            }
        }
    }
}
