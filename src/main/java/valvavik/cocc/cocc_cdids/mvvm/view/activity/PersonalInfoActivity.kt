/*
 * Shows the signed-in user's profile, read from UserManager, and lets the user change the avatar
 * and nickname or move on to verification, free-area and invitation-code screens. initWidget draws
 * the cached user at once, wires the row taps and asks the view model to refresh user and
 * real-name data; the observers in subscribeUi then redraw through showUserInfo. An avatar change
 * goes from the picker dialog to a permission check, then to the album or the camera, then to
 * onActivityResult, which hands a local file path to the view model's upload. A modifySu value of
 * 1 reloads the avatar. A permission granted later is routed back to the same action by its
 * request code.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.InfoModifyArgs
import valvavik.cocc.cocc_cdids.data.Employee
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.getRealPathFromURI
import valvavik.cocc.cocc_cdids.extentions.hidePhoneDetail
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectImageDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.PersonalInfoViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils
import kotlinx.android.synthetic.main.activity_personal_information.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 个人信息主界面
 */
class PersonalInfoActivity : BaseActivity<PersonalInfoViewModel>() {
    /**
     * Set by showUserInfo only when the user has a non-empty otherInviteCode. While it is null or
     * empty, tapping the inviter row opens InputInvitationCodeActivity.
     */
    private var mOtherInviteCode: String? = null
    // 调用系统拍照请求码
    var mRequestCodeTakePhoto = 0
    // 允许读取设备上照片的请求码
    val mRequestCodeAlbum = 1
    // 从相册选择的请求码
    private val mTypeChoosePhoto = 1
    // 拍照的请求码
    private val mTypeTakePhoto = 2
    // 修改昵称的请求码
    private val mTypeModifyNickName = 4

    //头像
    private var mImagePath: File? = null

    // 上传的本地头像
    private var mRealImagePath: String = ""

    override fun providerLayoutId(): Int {
        return R.layout.activity_personal_information
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerTitle(): Int {
        return R.string.personal_info_setting
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<PersonalInfoViewModel> {
        return PersonalInfoViewModel::class.java
    }

    /**
     * Draws the cached user first so the screen is filled before the refresh requests below
     * return.
     */
    override fun initWidget() {
        showUserInfo()
        setOnClickListener(
                iv_avatar,
                tv_avatar,
                item_nice_name,
                item_verify,
                item_free_area,
                item_inviter
        ) {
            when (it) {
                item_inviter -> {
                    if (mOtherInviteCode.isNullOrEmpty())
                        startActivity(InputInvitationCodeActivity::class.java)
                }
                iv_avatar -> {
                    startTransition()
                }
                // The avatar text always opens the picker. The avatar image opens it only when the
                // user has no avatar yet.
                tv_avatar -> mSelectImageDialog.show(supportFragmentManager, "select_picture")
                item_nice_name -> {
                    val nickName = UserManager.getInstance().user?.nickname ?: ""
                    // The editor returns through onActivityResult under request code 4, carrying
                    // the new name in the "nick_name" extra.
                    InfoModifyArgs(nickName).launch(this@PersonalInfoActivity, mTypeModifyNickName)
                }
                item_verify -> {
                    val user = UserManager.getInstance().user
                    user?.let {
                        // Certified users get no action from this row.
                        if (!user.isCertified) {
                            showDoVerifyDialog()
                        }
                    }
                }
                item_free_area -> startActivity(FreeAreaActivity::class.java)
                item_inviter -> {
                    if (mOtherInviteCode.isNullOrEmpty())
                        startActivity(InputInvitationCodeActivity::class.java)
                }
            }
        }
        // Results come back through the mUserInfo and mNameResult observers, which redraw the
        // screen.
        mViewModel?.getUserInfo()
        mViewModel?.getRealNameInfo()

        //埋点
        MobUtil.sendEvent("UMengEventMine_myProfile")
    }

    /**
     * Repaints when the cached user's nickname differs from the one on screen. For example, the
     * row shows "Al" while UserManager now holds "Bob". An empty row means nothing has been drawn
     * yet, so the check is skipped.
     */
    override fun onResume() {
        super.onResume()
        val nickName = item_nice_name.rightText
        if (!nickName.isNullOrEmpty()) {
            val user = UserManager.getInstance().user
            if (user?.nickname != nickName) {
                showUserInfo()
            }
        }
    }

    /**
     * The same string serves as the extra key and the shared-element transition name for
     * BigImageActivity. A null user does nothing.
     */
    private fun startTransition() {
        val user = UserManager.getInstance().user
        user?.let {
            if (!it.avatar.isNullOrEmpty()) {
                val transitionName = getString(R.string.avatar_transition_name)
                val intent = Intent(this, BigImageActivity::class.java)
                        .apply {
                            putExtra(transitionName, user.avatar)
                        }
                val b = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(
                                this,
                                iv_avatar, //共享元素
                                transitionName)
                        .toBundle()
                startActivity(intent, b)
            } else {
                mSelectImageDialog.show(supportFragmentManager, "select_picture")
            }
        }
    }

    /**
     * Does nothing when no user is cached. Every branch reads the same UserManager user, so it can
     * be called again after any refresh.
     */
    private fun showUserInfo() {
        val user = UserManager.getInstance().user
        user?.let {
            user.otherInviteCode.apply {
                // With no inviter code, the prompt text is shown. Otherwise the code itself is
                // shown and cached in mOtherInviteCode.
                if (isNullOrEmpty()) {
                    tv_inviter.visibility = View.VISIBLE
                    tv_inviter_code.visibility = View.GONE
                    iv_inviter_right.visibility = View.VISIBLE
                } else {
                    tv_inviter.visibility = View.GONE
                    tv_inviter_code.visibility = View.VISIBLE
                    tv_inviter_code.text = user.otherInviteCode
                    iv_inviter_right.visibility = View.VISIBLE
                    mOtherInviteCode = user.otherInviteCode
                }
            }

            // An empty avatar leaves whatever image iv_avatar already shows.
            user.avatar.let {
                if (!it.isNullOrEmpty()) {
                    MyAppGlideModule.loadAvatar(
                            this,
                            it,
                            iv_avatar,
                            R.drawable.ic_avatar_default
                    )
                }
            }
            item_nice_name.setRightText(user.nickname)
            // The number is masked by hidePhoneDetail before display.
            item_phone.setRightText(hidePhoneDetail(user.mobile))
            val realName = if (user.isCertified) {
                getString(R.string.real_name)
            } else {
                ""
            }
            setVerified(realName, user.isCertified)

            // Types 2 and 3 show the employee block, and only type 3 also shows the free-area row.
            // Any other value leaves both sections as the layout set them.
            when (user.accountType) {
                2 -> {
                    showEmployeeInfo(user.employees)
                }
                3 -> {
                    showEmployeeInfo(user.employees)
                    item_free_area.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A null employee leaves the block's visibility unchanged.
     */
    private fun showEmployeeInfo(employee: Employee?) {
        employee?.let {
            ll_employee_info.visibility = View.VISIBLE
            item_real_name.setRightText(it.name)
            item_company.setRightText(it.organization)
            item_department.setRightText(it.department)
            item_employee_num.setRightText(it.staffCardNo)
        }
    }

    /**
     * Confirming opens PaymentMethodManagerActivity and finishes this screen. Cancelling only
     * closes the dialog.
     */
    private fun showDoVerifyDialog() {
        createNormalDialog(this, R.string.verified, R.string.do_verify_hint,
                R.string.do_verify, DialogInterface.OnClickListener { di, _ ->
            di.dismiss()
            startActivity(PaymentMethodManagerActivity::class.java)
            finish()
        }, R.string.cancel, DialogInterface.OnClickListener { di, _ ->
            di.dismiss()
        }, false, false).show()
    }

    /**
     * A verified user sees the text with no icon or chevron. An unverified one sees empty text
     * with both shown.
     */
    private fun setVerified(text: String?, verified: Boolean) {
        tv_verify.text = text
        val visibility = if (verified) View.GONE else View.VISIBLE
        iv_verify.visibility = visibility
        iv_chevron_right.visibility = visibility
    }

    /**
     * The picked image returns to onActivityResult under mTypeChoosePhoto. The function is
     * internal so the permission callbacks can call it.
     */
    internal fun choosePictureByAlbum() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, mTypeChoosePhoto)
    }

    /**
     * If createImageFile fails, no camera intent is launched.
     */
    internal fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 创建要保存图像的文件
        mImagePath = createImageFile()
        mImagePath?.let {
            val photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "cdmetro.my.provider", it)
            } else {
                Uri.fromFile(it)
            }
            // The camera writes straight into this file, so onActivityResult reads mImagePath
            // rather than the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, mTypeTakePhoto)
        }
    }

    /**
     * Names look like JPEG_yyyyMMdd_HHmmss_ followed by a random suffix from createTempFile,
     * ending in .jpg. An IOException gives null.
     */
    private fun createImageFile(): File? {
        // 创建图片文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
            )
        } catch (e: IOException) {
            null
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored in every branch.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //从相册选择图片
                mTypeChoosePhoto -> {
                    data?.data?.let {
                        // Converts the picked content URI to a file path for upload. An empty path
                        // clears mRealImagePath and shows an error toast.
                        val picturePath = getRealPathFromURI(it)
                        logI("图片real路径:$picturePath", "PersonalInfoActivity")
                        if (!picturePath.isNullOrEmpty()) {
                            mRealImagePath = picturePath
                            mViewModel?.upload(picturePath)
                        } else {
                            mRealImagePath = ""
                            showMToast(R.string.get_image_path_error)
                        }
                    }
                }
                //拍照
                mTypeTakePhoto -> {
                    // mRealImagePath keeps the local file so the avatar can still be shown after
                    // upload if the server copy is missing.
                    mImagePath?.let {
                        val picturePath = it.absolutePath
                        if (!picturePath.isNullOrEmpty()) {
                            mRealImagePath = it.absolutePath
                            mViewModel?.upload(it.absolutePath)
                        } else {
                            mRealImagePath = ""
                            showMToast(R.string.get_image_path_error)
                        }
                    }
                }
                mTypeModifyNickName -> {
                    val nickName = data?.getStringExtra("nick_name")
                    // Blank names and names equal to the cached one send no request.
                    if (!nickName.isNullOrBlank()) {
                        val user = UserManager.getInstance().user
                        if (nickName != user?.nickname) {
                            mViewModel?.modifyInfo(mapOf("nickname" to nickName), 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Created once and reused by both avatar taps. Each option checks its permission first. If it
     * is already granted, the action runs at once; otherwise the outcome arrives in
     * onRequestPermissionsResult under the matching request code.
     */
    private val  mSelectImageDialog: SelectImageDialog by lazy {
        SelectImageDialog.newInstance(object : SelectImageDialog.SelectImageDialogListener {
            override fun onAlbumClick() {
                mPermissionUtil.checkPermissions(
                    this@PersonalInfoActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    mRequestCodeAlbum,
                    {
                        choosePictureByAlbum()
                    }
                )
            }

            override fun onTakePictureClick() {
                mPermissionUtil.checkPermissions(
                    this@PersonalInfoActivity,
                    Manifest.permission.CAMERA,
                    mRequestCodeTakePhoto,
                    {
                        takePhoto()
                    }
                )
            }
        })
    }
    private var mRealName: String? = null

    /**
     * Registers the observers that turn view model results into screen updates.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            modifySu.observe(this@PersonalInfoActivity, Observer {
                if (it == 1) {
                    // The elvis operator only catches null. A null user or avatar falls back to
                    // the local path just uploaded, while an empty avatar string is kept and then
                    // skipped by the check below.
                    val filePath = UserManager.getInstance().user?.avatar ?: mRealImagePath
                    if (!filePath.isNullOrEmpty()) {
                        MyAppGlideModule.loadAvatar(
                                this@PersonalInfoActivity,
                                filePath,
                                iv_avatar,
                                R.drawable.ic_avatar_default
                        )
                    }
                }
            })

            mUserInfo.observe(this@PersonalInfoActivity, Observer {
                showUserInfo()
            })

            // Stores the real-name result, then redraws from the cached user.
            mNameResult.observe(this@PersonalInfoActivity, Observer {
                mRealName = it
                showUserInfo()
            })
        }
    }

    /**
     * Lazily created and shared by the dialog callbacks and onRequestPermissionsResult, which must
     * use the same instance.
     */
    internal val mPermissionUtil: PermissionUtils by lazy {
        PermissionUtils()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted permission reruns the action chosen by request code: 0 takes a photo, 1 opens
        // the album. A "never ask again" answer opens the app's permission settings.
        mPermissionUtil.onPermissionResult(this@PersonalInfoActivity, permissions, grantResults, {
            if (requestCode == mRequestCodeTakePhoto) {
                takePhoto()
            } else if (requestCode == mRequestCodeAlbum) {
                choosePictureByAlbum()
            }
        }, onNeverAskAgain = {
            goPermissionSetting()
        })
    }

}
