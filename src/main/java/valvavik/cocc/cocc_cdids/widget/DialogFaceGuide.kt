/*
 * Shows a two-button guide dialog. The negative view closes it. The caller's listener goes on the
 * positive text, and the setter returns the dialog so it can be chained.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

class DialogFaceGuide(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_face_guide, null)
    private val mEnsure:TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_face_guide_positive) }
    private val mCancel:View by lazy { mContentView.findViewById<View>(R.id.tv_face_guide_negative) }

    init {
        setContentView(mContentView)
        mCancel.setOnClickListener { dismiss() }
    }

    /**
     * Replaces any earlier listener. Closing the dialog after the click is left to the listener.
     */
    fun setPositiveButton(listener: View.OnClickListener): DialogFaceGuide {
        mEnsure.setOnClickListener(listener)
        return this
    }
}
