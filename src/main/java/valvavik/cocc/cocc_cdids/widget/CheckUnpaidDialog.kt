package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivity

/**
 * 未支付/待补登行程提示: 说明原因, "去处理" 打开我的行程, "我知道了" 关闭.
 */
class CheckUnpaidDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_check_unpaid, null)
    private val mContent: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_content_dialog_check_unpaid) }
    private val mKnown: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_known_dialog_check_unpaid) }
    private val mHandle: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_handle_dialog_check_unpaid) }

    init {
        setContentView(mContentView)
        setCanceledOnTouchOutside(false)
        // Tapping outside does not close it; only a button or the back key does.
        mKnown.setOnClickListener { dismiss() }
        mHandle.setOnClickListener {
            // Closing before the activity starts means the dialog is already gone when the user
            // returns.
            dismiss()
            // Unpaid and pending-repair trips are both handled from the journey list.
            context.startActivity(Intent(context, MyJourneyActivity::class.java))
        }
    }

    /**
     * A pending repair gives the repair line; a failed-payment count gives the payment line with
     * that count. Both lines show when both apply.
     */
    fun setStatus(waitRepair: Boolean, payFailedCount: Int): CheckUnpaidDialog {
        // With no repair pending and a count of 0 or less, the text is empty.
        val lines = ArrayList<String>()
        if (waitRepair) {
            lines.add(context.getString(R.string.error_black_repair))
        }
        if (payFailedCount > 0) {
            // Example: a count of 2 gives "您有2笔行程扣款失败，请处理后再乘车".
            lines.add("您有${payFailedCount}笔行程扣款失败，请处理后再乘车")
        }
        mContent.text = lines.joinToString("\n")
        return this
    }
}
