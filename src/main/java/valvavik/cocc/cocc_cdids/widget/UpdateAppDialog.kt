package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

/**
 * 版本更新对话框: 新版本号标题, 更新内容, 立即更新按钮, 以及非强制更新时的取消按钮.
 * The download itself and its progress notification are run by the caller from the button
 * listener.
 */
class UpdateAppDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null)
    private val mTitle: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_title_dialog_update_app) }
    private val mContent: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_content_dialog_update_app) }
    private val mPositive: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_update_dialog_update_app) }
    private val mNegative: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_cancel_dialog_update_app) }
    private val mDivider: View by lazy { mContentView.findViewById<View>(R.id.view_divider_dialog_update_app) }

    init {
        setContentView(mContentView)
        // Long release notes scroll inside the TextView.
        mContent.movementMethod = ScrollingMovementMethod()
        // An outside tap never closes it, forced or not. setNegativeButton decides only about the
        // back key.
        setCanceledOnTouchOutside(false)
    }

    /**
     * The version line, e.g. "发现新版本V3.0.2". Takes a String, so it overloads rather than
     * overrides Dialog.setTitle(CharSequence).
     */
    fun setTitle(title: String): UpdateAppDialog {
        mTitle.text = title
        return this
    }

    fun setContent(content: String): UpdateAppDialog {
        mContent.text = content
        return this
    }

    /**
     * The listener is run as given; it decides whether the dialog closes (a forced update keeps
     * it open).
     */
    fun setPositionButton(text: String, listener: () -> Unit): UpdateAppDialog {
        mPositive.text = text
        // The caller's lambda takes no View, so it is wrapped.
        mPositive.setOnClickListener { listener() }
        return this
    }

    /**
     * A null listener marks a forced update: the cancel button is hidden and neither the back key
     * nor an outside tap closes the dialog. A listener shows the button and allows the back key.
     */
    fun setNegativeButton(listener: View.OnClickListener?): UpdateAppDialog {
        if (listener == null) {
            mNegative.visibility = View.GONE
            mDivider.visibility = View.GONE
            // Drops the listener of an earlier call, so a dialog reused for a forced update cannot
            // be closed through the hidden button.
            mNegative.setOnClickListener(null)
            // The back key is off too, so only the positive listener can close the dialog.
            setCancelable(false)
        } else {
            mNegative.visibility = View.VISIBLE
            mDivider.visibility = View.VISIBLE
            mNegative.setOnClickListener(listener)
            setCancelable(true)
            // Set again after setCancelable(true), so an optional update still closes only by a
            // button or the back key.
            setCanceledOnTouchOutside(false)
        }
        return this
    }
}
