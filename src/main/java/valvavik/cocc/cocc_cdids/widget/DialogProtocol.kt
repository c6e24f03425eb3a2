/*
 * Shows a terms dialog whose text holds two blue, clickable spans: the first opens the protocol
 * page and the second opens the privacy page, each launched with WebArgs. The length of the
 * resource string chooses the span offsets. The cancel view dismisses the dialog, while the
 * confirm listener given to setPositiveButton runs without dismissing it. Unlike the privacy
 * dialog, back-press and outside touch can still cancel this one.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity

/**
 * @Description : 用户协议
 */
class DialogProtocol(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {
    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null)

    private val mContent : TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_user_content) }
    private val mEnsure : TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_user_agree) }
    private val mCancel : View by lazy { mContentView.findViewById<View>(R.id.tv_user_cancel) }
    init {
        setContentView(mContentView)
        mContent.movementMethod = LinkMovementMethod.getInstance()
        val blueColor = Color.parseColor("#1184D1")
        val content = context.getString(R.string.protocol_dialog_content)
        // Strings shorter than 400 characters use the first offset pair of each span and longer
        // ones use the second, so the offsets must match the resource text.
        val isChinese = content.length < 400
        val span = SpannableString(content)
        val clickSpan1 = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = blueColor
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebArgs(WebActivity.userProtocolUrl).launch(context)
            }
        }
        // Ends are exclusive: the short branch links offsets 113 to 120, eight characters, and the
        // second span starts at 122, leaving the character at 121 unlinked.
        span.setSpan(clickSpan1,if(isChinese) 113 else 380,if(isChinese) 121 else 407, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickSpan2 = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = blueColor
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebArgs(WebActivity.userPrivacyUrl).launch(context)
            }
        }
        span.setSpan(clickSpan2,if(isChinese) 122 else 412,if(isChinese) 128 else 426, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mContent.text = span
        mCancel.setOnClickListener { dismiss() }
    }

    fun setPositiveButton(listener: View.OnClickListener): DialogProtocol {
        mEnsure.setOnClickListener(listener)
        return this
    }
}
