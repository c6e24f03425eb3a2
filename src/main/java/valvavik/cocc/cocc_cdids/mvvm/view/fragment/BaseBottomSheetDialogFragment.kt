/*
 * Shows a bottom-sheet dialog whose content comes from a layout supplied by the subclass, and
 * fully expands it each time it starts. onCreateDialog inflates that layout, installs it, captures
 * the sheet behavior and then calls initView. onStart runs later and depends on that behavior
 * already being set. show adds the sheet only when no fragment with the same tag is registered, so
 * repeated calls do not stack copies.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected lateinit var mDialogView: View
    protected lateinit var mBehavior: BottomSheetBehavior<View>


    override fun onStart() {
        super.onStart()
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        this.mDialogView = View.inflate(context, providerLayout(), null)
        dialog.setContentView(mDialogView)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        // The behavior is taken from the container that setContentView wraps around the view, so
        // this must come after setContentView.
        mBehavior = BottomSheetBehavior.from(mDialogView.parent as View)

        initView()
        return dialog
    }


    abstract fun providerLayout(): Int

    /**
     * 设置点击监听事件
     */
    fun setListener(views: Array<View>, listener: View.OnClickListener) {
        for (view in views) {
            view.setOnClickListener(listener)
        }
    }

    /**
     * 防止重复弹出
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (null == manager.findFragmentByTag(tag)) {
            super.show(manager, tag)
        }
    }

    open fun initView() {}

}
