/*
 * Modal loading dialog with a message line, inflated in init. Back presses and outside taps don't
 * dismiss it, so the caller must call dismiss.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

class LoadingDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {
    private lateinit var mContentView: View
    /**
     * Looked up on first use, which comes after init has assigned mContentView.
     */
    private val mMsg: TextView by lazy {
        mContentView.findViewById<TextView>(R.id.loading_msg)
    }

    init {
        val view = LayoutInflater.from(context)
        mContentView = view.inflate(R.layout.dialog_loading, null)
        setContentView(mContentView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    fun showWithText(resId: Int) {
        setText(resId)
        show()
    }

    /**
     * Returns the dialog so calls can be chained.
     */
    fun setText(resId: Int): LoadingDialog {
        mMsg.setText(resId)
        return this
    }
}
