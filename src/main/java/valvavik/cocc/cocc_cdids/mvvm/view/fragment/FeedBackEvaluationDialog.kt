/*
 * Bottom sheet offering three satisfaction choices and a cancel option. Picking a choice closes
 * the sheet and reports the tapped option's displayed label to the listener; cancel only closes
 * it. The listener is set only through newInstance. An instance built any other way, such as the
 * framework recreating it with the no-arg constructor, keeps a null listener, and its choices are
 * silently dropped.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

/**
 *  反馈评价弹窗
 */

class FeedBackEvaluationDialog : BaseBottomSheetDialogFragment() {
    private lateinit var mVerySatisfied: TextView
    private lateinit var mGenerallySatisfied: TextView
    private lateinit var mNotSatisfied: TextView
    lateinit var mCancel: TextView
    /**
     * Null unless it was passed to newInstance. Every callback goes through ?., so a null value
     * skips reporting.
     */
    private var mListener: SelectSatisfiedListener? = null

    companion object{

        /**
         *  监听选中的评价选项
         */
        fun newInstance(listener: SelectSatisfiedListener?): FeedBackEvaluationDialog {
            val instances = FeedBackEvaluationDialog()
            instances.mListener = listener
            return instances
        }
    }

    override fun initView() {
        super.initView()
        mVerySatisfied = mDialogView.findViewById(R.id.tv_very_satisfied)
        mGenerallySatisfied = mDialogView.findViewById(R.id.tv_generally_satisfied)
        mNotSatisfied = mDialogView.findViewById(R.id.tv_not_satisfied)
        mCancel = mDialogView.findViewById(R.id.tv_cancel)
        // A single handler serves all four views and picks the branch by comparing the clicked
        // view's identity.
        val listener = View.OnClickListener {
            when(it){
                mVerySatisfied -> {
                    // Each choice closes the sheet first and only then calls the listener.
                    dismiss()
                    // The listener receives the label text as shown on screen. Changing or
                    // translating that text in the layout changes the value callers get.
                    mListener?.onSatisfiedType(mVerySatisfied.text.toString())
                }
                mGenerallySatisfied -> {
                    dismiss()
                    mListener?.onSatisfiedType(mGenerallySatisfied.text.toString())
                }
                mNotSatisfied -> {
                    dismiss()
                    mListener?.onSatisfiedType(mNotSatisfied.text.toString())
                }
                mCancel -> {
                    dismiss()
                }
            }
        }
        // The four views and the shared handler are passed together to the base class's
        // setListener.
        setListener(arrayOf(mVerySatisfied, mGenerallySatisfied, mNotSatisfied, mCancel), listener)
    }

    override fun providerLayout(): Int =
        R.layout.dialog_feed_back_evaluation

    interface SelectSatisfiedListener{
        fun onSatisfiedType(type : String)
    }
}
