/*
 * Marks a range of text as a link drawn in the given color with no underline, and a tap opens
 * WebActivity.userPrivacyUrl through WebArgs using the stored context.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity

/**
 * Description: 点击打开隐私政策页面
 */
class PrivacyPolicySpan(private val blueColor: Int, private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Turning off the underline replaces ClickableSpan's default link style, so the color
        // alone marks the link.
        ds.color = blueColor
        ds.isUnderlineText = false;
    }

    override fun onClick(widget: View) {
        WebArgs(WebActivity.userPrivacyUrl).launch(context)
    }
}
