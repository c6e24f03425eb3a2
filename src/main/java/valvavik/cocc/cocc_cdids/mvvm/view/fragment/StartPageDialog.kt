/*
 * Bottom-sheet dialog that lets the user pick a start page from two text options, or cancel. The
 * factory stores the callback. initView binds the three views and routes their clicks through one
 * shared listener. Home reports index 0 and the QR code page reports 2, each after dismissing;
 * cancel only dismisses and reports nothing.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

class StartPageDialog : BaseBottomSheetDialogFragment() {

    private lateinit var mHomeTv : TextView
    private lateinit var mQrCodeTv : TextView
    lateinit var mCancel : TextView
    private var  mListener: PageSelectListener? = null

    companion object{

        fun newInstance(listener: PageSelectListener) : StartPageDialog {
            val dialog = StartPageDialog()
            dialog.mListener = listener
            return dialog
        }
    }



    override fun providerLayout(): Int {
        return R.layout.dialog_selelc_start_page
    }

    override fun initView() {
        super.initView()
        mHomeTv =  mDialogView.findViewById(R.id.tv_home)
        mQrCodeTv =  mDialogView.findViewById(R.id.tv_qr_code_page)
        mCancel = mDialogView.findViewById(R.id.tv_cancel)

        setListener(
            arrayOf(
                mHomeTv,
                mQrCodeTv,
                mCancel
            ),
            View.OnClickListener {
                // Each branch compares the clicked view with a bound field, so the fields must be
                // assigned before setListener, as they are above.
                when(it){
                    mHomeTv -> {
                        dismiss()
                        mListener?.onPageSelected(0)
                    }
                    mQrCodeTv -> {
                        dismiss()
                        mListener?.onPageSelected(2)
                    }
                    mCancel -> dismiss()
                }
            }
        )

    }

    interface PageSelectListener{
        fun onPageSelected(index: Int)
    }
}
