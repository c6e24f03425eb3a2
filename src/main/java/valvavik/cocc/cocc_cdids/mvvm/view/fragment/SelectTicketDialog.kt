/*
 * Bottom-sheet dialog that builds one text row per ticket type the current user may pick and
 * reports the code of the tapped type. initView fills two parallel lists, titles and type codes,
 * at matching indexes. The single ticket is always added, the num ticket only when hasNumTicket is
 * set before showing, and at most one more depending on the user's accountType. A row is blue when
 * its code matches the stored ticket type. Both dismiss paths clear the lists, so showing the
 * dialog again starts from empty lists.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.logI

/***
 * 选择票种对话框
 */
class SelectTicketDialog : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance(listener: SelectTicketListener?): SelectTicketDialog {
            val dialog = SelectTicketDialog()
            dialog.mListener = listener
            return dialog
        }
    }

    private var mListener:SelectTicketListener? = null
    var hasNumTicket = false
    private val mTicketTitle by lazy {
        ArrayList<Int>()
    }
    private val mTicketType by lazy {
        ArrayList<Int>()
    }


    /**
     * Despite its name this holds a ticket type code, not a list index: it is loaded from
     * UserManager and compared with mTicketType entries.
     */
    private var  mLastSelectedIndex: Int = -1


    override fun initView() {
        super.initView()
        logI("SelectTicketDialog initView")
        mLastSelectedIndex = UserManager.instance.getTicketType()

        mTicketTitle.add(R.string.ticket_single)
        mTicketType.add(3)

        if(hasNumTicket){
            mTicketTitle.add(R.string.ticket_num)
            mTicketType.add(1)
        }

        // accountType 2 adds code 2, 3 adds code 4 and 4 adds code 5; any other value, or no user,
        // adds nothing. Example: accountType 3 with hasNumTicket gives codes [3, 1, 4].
        when(UserManager.instance.getUser()?.accountType){
            2 -> {
                mTicketType.add(2)
                mTicketTitle.add(R.string.ticket_employee)
            }
            3 -> {
                mTicketType.add(4)
                mTicketTitle.add(R.string.ticket_service)
            }
            4 -> {
                mTicketType.add(5)
                mTicketTitle.add(R.string.ticket_practice)
            }
        }

        val ticketContainer = mDialogView.findViewById<LinearLayout>(R.id.ll_ticket)
        for(index in 0 until mTicketTitle.size){
            ticketContainer.addView(createTextItem(index), createLayoutParam())
        }

        mDialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Clearing here keeps a later initView from appending a second copy of every entry.
     */
    override fun dismiss() {
        super.dismiss()
        mTicketTitle.clear()
        mTicketType.clear()
    }

    override fun providerLayout(): Int {
        return R.layout.dialog_select_ticket
    }

    private fun createLayoutParam() : LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50.dpToPx()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun createTextItem(index: Int) : TextView {
        return TextView(context).apply {
            // Example: a stored type of 1 with codes [3, 1] colors the second row blue and the
            // first black.
            setTextColor(resources.getColor(if(mLastSelectedIndex != mTicketType[index]) R.color.bg_black else R.color.blue ))
            setText(mTicketTitle[index])
            textSize = 18f
            gravity = Gravity.CENTER
            setOnClickListener{
                // Reads mTicketType when the click fires, which is before dismiss clears the list.
                mLastSelectedIndex = mTicketType[index]
                mListener?.selectedTicket(mLastSelectedIndex)
                this@SelectTicketDialog.dismiss()
            }
        }
    }

    /**
     * Routes this close path through the dismiss above, so the lists are cleared even when the
     * dialog closes without a row or cancel tap.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss()
    }

    interface SelectTicketListener{
        fun selectedTicket(ticketType: Int)
    }
}
