/*
 * Shows a non-cancelable notice dialog whose text carries one blue, clickable span that opens the
 * privacy web page through WebArgs. The constructor inflates the layout, installs it and builds
 * the span. It also blocks back-press and outside-touch cancel, so the dialog stays until the
 * caller's button listeners act. setPositiveButton and setNegativeButton return the dialog for
 * chaining and do not dismiss it themselves.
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
 * @Description : 用户须知
 */
class DialogPrivacy(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null)
    private val mContent : TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_privacy_content) }
    private val mEnsure : TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_privacy_agree) }
    private val mCancel : View by lazy { mContentView.findViewById<View>(R.id.tv_privacy_cancel) }

    init {
        setContentView(mContentView)
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpan.
        mContent.movementMethod = LinkMovementMethod.getInstance()
        val content = context.getString(R.string.privacy_hint)
        // The string length picks which fixed character offsets the span uses, so editing the
        // resource text means updating these numbers too.
        val isChinese = content.length < 434
        val span = SpannableString(content)
        val clickSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#0080FF")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebArgs(WebActivity.userPrivacyUrl).launch(context)
            }
        }
        // End offsets are exclusive: for example, a 300-character string takes the short branch
        // and links offsets 118 through 123, six characters.
        span.setSpan(clickSpan,if(isChinese) 118 else 434,if(isChinese) 124 else 449, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mContent.text = span
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setPositiveButton(listener: () -> Unit): DialogPrivacy {
        mEnsure.setOnClickListener { listener() }
        return this
    }

    fun setNegativeButton(listener: () -> Unit): DialogPrivacy {
        mCancel.setOnClickListener { listener() }
        return this
    }
}
