/*
 * Lets the user enter a name and certificate number, confirm them, and send them to the view model
 * through verifyOldInfo, then opens FaceIDCollectActivity when verification succeeds. Tapping any
 * of the four name or number views opens an input dialog. That dialog checks that both values are
 * non-empty, stores them in mName and mCertNo, and shows them on screen. Tapping next needs both
 * stored values; it fills the confirm dialog, and confirming submits them. subscribeUi watches
 * mVerifyResult, where an empty string means success and anything else is shown as an error.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.FaceIDUpdateViewModel
import valvavik.cocc.cocc_cdids.widget.EditDialog

/**
 * 修改认证信息页面
 */
class FaceIDUpdateActivity : BaseActivity<FaceIDUpdateViewModel>() {

    /**
     * These stay empty until the input dialog accepts both values, so the text shown from the
     * intent extras alone cannot be submitted by the next button.
     */
    private var mName = ""
    private var mCertNo = ""

    /**
     * 输入姓名和证件号的Dialog
     */
    private val mNameInputDialog: EditDialog by lazy {
        // The click lambda refers to mNameInputDialog inside its own lazy initializer; this works
        // because the lambda only runs after the lazy value has been built.
        EditDialog(this)
            .setPositiveButton(View.OnClickListener {
                val name = mNameInputDialog.getContentName()
                val number = mNameInputDialog.getContentNumber()
                // The name is checked before the number, so when both are empty only the name
                // toast appears and nothing is stored.
                when {
                    name.isNullOrEmpty() -> {
                        toast(getString(R.string.id_update_dialog_name))
                    }
                    number.isNullOrEmpty() -> {
                        toast(getString(R.string.id_update_dialog_number))
                    }
                    else -> {
                        mName = name
                        mCertNo = number
                        findViewById<TextView>(R.id.tv_id_update_name).text = name
                        findViewById<TextView>(R.id.tv_id_update_num).text = number
                        mNameInputDialog.dismiss()
                    }
                }
            }, null)
    }

    /**
     * 点击帮助，掉此Dialog
     */
    private val mProblemDialog: Dialog by lazy {
        // The call button dismisses the dialog and then sends ACTION_DIAL, which opens the dialer
        // with the number filled in but does not place the call itself.
        createNormalDialog(
            this,
            title = 0,
            message = R.string.id_update_help_hint,
            positiveText = R.string.call,
            positive = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + "000-55501234")
                intent.data = data
                startActivity(intent)
            },
            negativeText = R.string.known_dialog,
            negativeListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            canceledOnOutside = true,
            cancelable = true
        )
    }

    /**
     * 点击下一步，掉此Dialog
     */
    private val mConfirmDialog: AlertDialog by lazy {
        // The message passed here is replaced on every next tap before the dialog is shown, so it
        // always reflects the latest stored name and number.
        createNormalDialog(
            this,
            title = R.string.id_update_ensure_title,
            message = 0,
            positiveText = R.string.ensure,
            positive = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // The result is not returned here; subscribeUi reacts to it through mVerifyResult.
                mViewModel?.verifyOldInfo(mName, mCertNo)
            },
            negativeText = R.string.cancel,
            negativeListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            canceledOnOutside = true,
            cancelable = true
        )
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_face_id_update
    }

    override fun providerTitle(): Int {
        return R.string.update_id_info
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerViewModel(): Class<FaceIDUpdateViewModel> {
        return FaceIDUpdateViewModel::class.java
    }

    override fun getBundleData() {
        // Each '*' in the extra becomes '_ ', so 'A*B' is shown as 'A_ B'; a missing extra leaves
        // the text null.
        findViewById<TextView>(R.id.tv_id_update_name).text =
            intent.getStringExtra("name")?.replace("*", "_ ")
        findViewById<TextView>(R.id.tv_id_update_num).text =
            intent.getStringExtra("num")?.replace("*", "_ ")
    }

    override fun initWidget() {
        val clickListener = View.OnClickListener {
            // Each branch compares the clicked view by equality against a fresh findViewById
            // lookup, and the four name and number views all open the same input dialog.
            when (it) {
                findViewById<TextView>(R.id.tv_id_update_num),
                findViewById<TextView>(R.id.tv_id_update_num_index),
                findViewById<TextView>(R.id.tv_id_update_name),
                findViewById<TextView>(R.id.tv_id_update_name_index)
                -> {
                    mNameInputDialog.show()
                }
                findViewById<TextView>(R.id.tv_id_update_help) -> {
                    mProblemDialog.show()
                }
                findViewById<TextView>(R.id.tv_id_update_next) -> {
                    // Both fields are filled only by the input dialog, so this step is refused
                    // with a toast until that dialog has been accepted once.
                    if (mName.isNotEmpty() && mCertNo.isNotEmpty()) {
                        mConfirmDialog.setMessage(
                            getString(
                                R.string.id_update_ensure_content,
                                mName,
                                mCertNo
                            )
                        )
                        mConfirmDialog.show()
                    } else {
                        toast(getString(R.string.error_id_update))
                    }
                }
                else -> {
                }
            }
        }
        // This wires all six views to the one listener above; a view left out here would never
        // reach its branch.
        setOnClickListener(
            findViewById<View>(R.id.tv_id_update_name_index),
            findViewById<View>(R.id.tv_id_update_name),
            findViewById<View>(R.id.tv_id_update_num_index),
            findViewById<View>(R.id.tv_id_update_num),
            findViewById<View>(R.id.tv_id_update_help),
            findViewById<View>(R.id.tv_id_update_next),
            listener = clickListener
        )
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mVerifyResult?.observe(this, Observer<String?> {
            // An empty string is the success signal. A null or any non-empty text is written to
            // the error view, and a null leaves that view blank.
            if (it == null || it.isNotEmpty()) {
                // 错误信息都会在此处
                findViewById<TextView>(R.id.tv_id_update_error).text = it
                return@Observer
            }
            // On success a toast is shown, and then FaceIDCollectActivity is started through
            // startActivityFinish.
            toast(getString(R.string.success_id_update))
            // 否则是证件更新成功
            startActivityFinish(this@FaceIDUpdateActivity, FaceIDCollectActivity::class.java)
        })
    }

    /**
     * 启用初始化toolbar的返回按钮
     *
     * @return Boolean
     */
    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }
}
