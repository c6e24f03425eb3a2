/*
 * Shows a confirmation dialog with two buttons whose labels and actions come from the caller. Each
 * setter returns the dialog, so calls can be chained before show(). The layout is inflated once
 * when the dialog is built, and its buttons are looked up lazily on first use. A button whose
 * setter is never called keeps its layout text and does nothing when tapped.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

/**
 * 关闭浮动广告的确认框: 两个按钮 (关闭 / 不再提示), 各自的处理由调用方给出.
 */
class AdviceDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_advice, null)
    private val mPositive: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_positive_dialog_advice) }
    private val mNegative: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_negative_dialog_advice) }

    init {
        setContentView(mContentView)
        // Only outside taps are blocked; the back key can still cancel, because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Either button closes this dialog before its listener runs.
     */
    fun setPositiveButton(listener: View.OnClickListener, text: String): AdviceDialog {
        mPositive.text = text
        mPositive.setOnClickListener {
            dismiss()
            listener.onClick(it)
        }
        return this
    }

    /**
     * Wired the same way as the positive button, so the same dismiss-then-run order holds.
     */
    fun setNegativeButton(listener: View.OnClickListener, text: String): AdviceDialog {
        mNegative.text = text
        mNegative.setOnClickListener {
            dismiss()
            listener.onClick(it)
        }
        return this
    }
}
