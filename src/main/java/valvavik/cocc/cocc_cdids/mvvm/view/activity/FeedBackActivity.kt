/*
 * Builds the feedback form, where the user picks a type from a spinner, attaches up to three
 * images, may ask for a phone reply and submits. The view model is asked for the type list at
 * startup, and `feedBackTypes` fills the spinner. `mSelectedList` holds the image paths and is
 * shared by image picking, the three thumbnail slots and submission. Each delete view's tag stores
 * the path that its slot shows. A login dialog is checked on every resume, and a success screen
 * opens when `feedBackResult` emits.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.SuccessArgs
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.FeedBackViewModel
import valvavik.cocc.cocc_cdids.utils.ImagePicker
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_feed_back.*

/**
 * 意见反馈
 */
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {

    // Built only on first use, from `onResume` when no user is logged in. Confirming opens the
    // login screen; cancelling closes this form.
    private val mLoginDialog: Dialog by lazy {
        createNormalDialog(this,
            getString(R.string.not_logged_in),
            getString(R.string.request_to_login),
            getString(R.string.ensure),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                startActivity(this@FeedBackActivity, LoginActivity::class.java)
            },
            getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                finish()
            },
            false,
            false
        )
    }

    // Image paths sent with the feedback. A picker result replaces the whole list, and deleting a
    // slot removes that slot's path.
    private val mSelectedList: ArrayList<String> by lazy { ArrayList<String>() }

    private val mPermissionUtil: PermissionUtils by lazy { PermissionUtils() }

    override fun providerLayoutId(): Int = R.layout.activity_feed_back

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerTitle(): Int = R.string.feed_back

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerViewModel(): Class<FeedBackViewModel> = FeedBackViewModel::class.java

    override fun initWidget() {
        setOnClickListener(
            arrayOf<View>(
                tv_select_type,
                iv_feed_back,
                view_del_feed_back1,
                view_del_feed_back2,
                view_del_feed_back3,
                tv_select_tel_reply,
                btn_feed_back
            ),
            View.OnClickListener { view ->
                when (view) {
                    // While the spinner has no adapter the types never arrived, so a tap asks for
                    // them again. Otherwise the label is highlighted and the spinner's dropdown is
                    // opened.
                    tv_select_type -> {
                        if (spinner_feed_type.adapter == null) {
                            mViewModel?.getFeedBackTypes()
                        } else {
                            tv_select_type.isSelected = true
                            spinner_feed_type.performClick()
                        }
                    }
                    // Images are picked only once write storage permission is granted. A denial is
                    // finished in `onRequestPermissionsResult`.
                    iv_feed_back -> mPermissionUtil.checkPermissions(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        0,
                        onGranted = { choosePhoto() }
                    )
                    // Passing a null path clears this slot and drops its tagged path from
                    // `mSelectedList`. The other two delete views do the same for their own slots.
                    view_del_feed_back1 -> setDelVisibility(
                        iv_feed_back1,
                        view, null
                    )
                    view_del_feed_back2 -> setDelVisibility(
                        iv_feed_back2,
                        view, null
                    )
                    view_del_feed_back3 -> setDelVisibility(
                        iv_feed_back3,
                        view, null
                    )
                    tv_select_tel_reply -> {
                        // Visibility is read from the state before the toggle at the end of this
                        // branch. Once the toggle runs, a false `isSelected` always goes with a
                        // visible contact field.
                        val visibility = if (tv_select_tel_reply.isSelected) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        et_contact.visibility = visibility
                        tv_phone_label.visibility = visibility
                        tv_select_tel_reply.isSelected = !tv_select_tel_reply.isSelected
                    }
                    // The fourth argument is the negated selection state, so it is true exactly
                    // when the contact field is showing.
                    btn_feed_back -> {
                        MobUtil.sendEvent("UMengEventHome_feedback_app_submit")
                        mViewModel?.feedBack(
                            tv_select_type.text.toString(),
                            et_content_feed_back.text.toString(),
                            mSelectedList,
                            !tv_select_tel_reply.isSelected,
                            et_contact.text.toString()
                        )
                    }
                }
            }
        )
        // The type list is requested at once so it is usually ready before the first tap on the
        // type label.
        mViewModel?.getFeedBackTypes()
    }

    private fun choosePhoto() {
        ImagePicker.pickImage(this, mSelectedList)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            // Setting an adapter makes later taps on the type label open the spinner instead of
            // fetching again.
            it.feedBackTypes.observe(this, Observer<ArrayList<String>> { list ->
                spinner_feed_type.adapter = ArrayAdapter<String>(this,
                    R.layout.item_spinner_dropdown, list)
                spinner_feed_type.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        // A spinner usually also reports its first selection after the adapter is
                        // set, so the first type tends to fill the label before the user picks
                        // one.
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            tv_select_type.text = list[position]
                            MobUtil.sendEvent("UMengEventHome_feedback_app_selectType")
                        }

                    }
            })

            // Every emission opens the success screen, whatever its value, including false or
            // null.
            it.feedBackResult.observe(this, Observer<Boolean?> { result: Boolean? ->
                SuccessArgs(
                    getString(R.string.feed_back),
                    "",
                    getString(R.string.feed_back_su),
                    true
                ).launch(this)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 1000 and a "result" string list is handled. When that
        // list is present it replaces the selected paths.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            val list = data?.getStringArrayListExtra("result")
            list?.let {
                mSelectedList.clear()
                mSelectedList.addAll(it)
            }
            val size = list?.size ?: 0
            // Every slot is reset first, then one slot is filled per path, up to three. For
            // example, with two paths slots 1 and 2 show images and the add button stays visible.
            // Only a third path hides the add button.
            if (size > 0) {
                resetImage()
                setDelVisibility(
                    iv_feed_back1,
                    view_del_feed_back1, list?.get(0)
                )
                if (size > 1) {
                    setDelVisibility(
                        iv_feed_back2,
                        view_del_feed_back2, list?.get(1)
                    )
                    if (size > 2) {
                        setDelVisibility(
                            iv_feed_back3,
                            view_del_feed_back3, list?.get(2)
                        )
                        iv_feed_back.visibility = View.GONE
                    }
                }
            }
        }
    }

    // Puts back the placeholder image and hides all three slots and their delete views. The add
    // button is left as it is.
    private fun resetImage() {
        iv_feed_back1.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back2.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back3.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back1.visibility = View.GONE
        iv_feed_back2.visibility = View.GONE
        iv_feed_back3.visibility = View.GONE
        view_del_feed_back1.visibility = View.GONE
        view_del_feed_back2.visibility = View.GONE
        view_del_feed_back3.visibility = View.GONE
    }

    // A null or empty path clears the slot and shows the add button again. It also removes the
    // path stored in the delete view's tag from `mSelectedList`, taking the first equal entry. A
    // real path shows the slot and saves that path in the tag for a later delete.
    private fun setDelVisibility(iv: ImageView, delView: View, absolutePath: String?) {
        if (absolutePath.isNullOrEmpty()) {
            iv.visibility = View.GONE
            delView.visibility = View.GONE
            iv_feed_back.visibility = View.VISIBLE
            val toDel = delView.tag as? String
            if (toDel != null) mSelectedList.remove(toDel)
        } else {
            iv.visibility = View.VISIBLE
            delView.visibility = View.VISIBLE
            delView.tag = absolutePath
            MyAppGlideModule.load(this, absolutePath, iv)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the dialog appears again if the user comes back from login
        // still logged out.
        if (!UserManager.instance.isLogIn()) mLoginDialog.show()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Clears the highlight set before `performClick` once this window has focus again.
            if (tv_select_type.isSelected) tv_select_type.isSelected = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant picks images just as the direct path does, while "never ask again" sends the
        // user to the permission settings.
        mPermissionUtil.onPermissionResult(this, permissions, grantResults,
            onSuccess = { choosePhoto() }, onNeverAskAgain = { goPermissionSetting() })
    }
}
