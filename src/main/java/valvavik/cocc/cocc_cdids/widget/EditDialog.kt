/*
 * Dialog with name and number inputs: the caller sets the confirm listener and label, then reads
 * both fields back through the getters, typically inside that listener. The cancel button
 * dismisses the dialog, while confirm leaves dismissal to the listener.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

/**
 * @Description : EditDIalog
 */
class EditDialog(context: Context)  : Dialog(context, R.style.Theme_Light_NoTitle_Dialog){

    private var mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null)

    /**
     * These lookups run eagerly in declaration order, after mContentView is inflated.
     */
    private val mConfirm = mContentView.findViewById<TextView>(R.id.tv_dialog_confirm)
    private val mCancel = mContentView.findViewById<TextView>(R.id.tv_dialog_cancel)
    private val mEditTextName = mContentView.findViewById<EditText>(R.id.et_dialog_name)
    private val mEditTextNumber = mContentView.findViewById<EditText>(R.id.et_dialog_id)
    init {
        setContentView(mContentView)
        mCancel.setOnClickListener { dismiss() }
    }

    fun setPositiveButton(listener: View.OnClickListener, s : String? = null): EditDialog {
        mConfirm.setOnClickListener(listener)
        // A null or empty label keeps the layout's default text.
        if(!s.isNullOrEmpty()){
            mConfirm.text = s
        }
        return this
    }

    fun getContentName() = mEditTextName.text?.toString()
    fun getContentNumber() = mEditTextNumber.text?.toString()

}
