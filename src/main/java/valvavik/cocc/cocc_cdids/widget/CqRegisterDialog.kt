/*
 * Shows a confirmation dialog built from an inflated layout. It has content text, a cancel button
 * that dismisses it, and an agree button whose action the caller supplies. Each setter returns the
 * dialog, so calls can be chained before show().
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

class CqRegisterDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_cq_register, null)
    private val mTvContent: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_cq_register_content) }
    private val mTvCancel: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_cq_register_cancel) }
    private val mTvAgree: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_cq_register_agree) }

    init {
        setContentView(mContentView)
        mTvCancel.setOnClickListener { dismiss() }
    }

    /**
     * A null or empty s keeps the label from the layout. The listener replaces any earlier one and
     * does not dismiss the dialog by itself.
     */
    fun setPositiveButton(listener: View.OnClickListener, s: String? = null) : CqRegisterDialog {
        mTvAgree.setOnClickListener(listener)
        s?.let {
            if(it.isNotEmpty()) mTvAgree.text = it
        }
        return this
    }

    fun setContent(content : String) : CqRegisterDialog {
        mTvContent.text = content
        return this
    }
}
