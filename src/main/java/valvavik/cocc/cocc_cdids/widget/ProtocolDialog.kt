/*
 * Shows a dialog with the user-protocol and privacy-policy text and two buttons. The init block
 * inflates the layout, makes it the dialog's content, and attaches the two link spans at fixed
 * offsets picked by LanguageUtil.isChinese(). Cancel dismisses the dialog, while the confirm
 * action is left to callers through setPositiveButton.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.utils.LanguageUtil

/**
 * Description: 用户协议和隐私政策的Dialog
 */
class ProtocolDialog(context: Context) :
    Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null)

    private val mContent: TextView by lazy { mContentView.findViewById(R.id.tv_dialog_protocol_content) }
    private val mEnsure: TextView by lazy { mContentView.findViewById(R.id.tv_dialog_protocol_positive) }
    private val mCancel: View by lazy { mContentView.findViewById(R.id.tv_dialog_protocol_negative) }

    init {
        setContentView(mContentView)
        // Without LinkMovementMethod, taps on the TextView would not reach the spans' onClick
        // handlers.
        mContent.movementMethod = LinkMovementMethod.getInstance();
        val blueColor = Color.parseColor("#1184D1")
        val string = SpannableString(context.getString(R.string.protocol_dialog_content))
        // Character ranges of the two links inside the localized content string
        if (LanguageUtil.isChinese()) {
            // Ranges run from start inclusive to end exclusive, so 28 to 32 covers four
            // characters. The offsets must match the text of protocol_dialog_content, or the wrong
            // words become links.
            string.setSpan(UserProtocolSpan(blueColor, context), 28, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            string.setSpan(PrivacyPolicySpan(blueColor, context), 35, 39, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            string.setSpan(UserProtocolSpan(blueColor, context), 82, 96, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            string.setSpan(PrivacyPolicySpan(blueColor, context), 101, 115, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        mContent.text = string
        mCancel.setOnClickListener { dismiss() }
    }

    /**
     * The dialog does not dismiss itself on confirm unless the listener calls dismiss. It returns
     * this, so calls can be chained.
     */
    fun setPositiveButton(listener: View.OnClickListener): ProtocolDialog {
        mEnsure.setOnClickListener(listener)
        return this
    }
}
