/*
 * Message dialog that shows text in a scrollable TextView and closes only through its confirm
 * button, since back presses and outside taps are disabled.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

class MainMsgDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    /**
     * Declared above init, so it is inflated before the init block runs and the lazy lookups can
     * use it.
     */
    private val mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_main_msg, null)
    private val mContent: TextView by lazy {
        mContentView.findViewById<TextView>(R.id.tv_content_dialog_main_msg)
    }
    private val mConfirm: TextView by lazy {
        mContentView.findViewById<TextView>(R.id.tv_confirm_dialog_main_msg)
    }

    init {
        setContentView(mContentView)
        // Lets long content scroll inside the TextView.
        mContent.movementMethod = ScrollingMovementMethod()
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        mConfirm.setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Returns the dialog for chaining, e.g. setContent(text).show().
     */
    fun setContent(content: String): MainMsgDialog {
        mContent.text = content
        return this
    }
}
