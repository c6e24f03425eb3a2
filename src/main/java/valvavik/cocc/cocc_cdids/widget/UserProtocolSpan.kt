/*
 * Marks a range of text as a link drawn in the given color with no underline, and a tap opens
 * WebActivity.userProtocolUrl through WebArgs using the stored context.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity

/**
 * Description: 点击打开用户协议页面
 */
class UserProtocolSpan(private val blueColor: Int, private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = blueColor
        ds.isUnderlineText = false;
    }

    override fun onClick(widget: View) {
        // The stored context, not the tapped widget's, starts the page.
        WebArgs(WebActivity.userProtocolUrl).launch(context)
    }
}
