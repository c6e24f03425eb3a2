/*
 * Shows a two-button dialog from its own layout. The negative view dismisses it. setPositiveButton
 * attaches the caller's action to the positive text and returns the dialog for chaining.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

class DialogFaceClose(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_face_close, null)
    private val mEnsure:TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_face_close_positive) }
    private val mCancel:View by lazy { mContentView.findViewById<View>(R.id.tv_face_close_negative) }

    init {
        setContentView(mContentView)
        mCancel.setOnClickListener { dismiss() }
    }

    /**
     * After a click the dialog stays open unless the listener dismisses it.
     */
    fun setPositiveButton(listener: View.OnClickListener): DialogFaceClose {
        mEnsure.setOnClickListener(listener)
        return this
    }
}
