/*
 * Collects three inputs for real-name registration and submits them together: an unobstructed face
 * photo, an obstructed face photo, and ID-card text read by a capture screen. Each tap on a
 * capture area stores its mode in mCode, asks for the camera permission and, once it is granted,
 * opens the matching capture activity with mCode as the request code. onActivityResult routes each
 * returned result by that code, shows a preview and keeps the data in the fields below. Commit
 * checks every field before handing them to the view model, and subscribeUi finishes the flow when
 * the view model reports a result.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import io.reactivex.disposables.Disposable

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformToBase64
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.RealNameTypeInViewModel

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_real_name_face_type_in.*

class RealNameTypeInActivity : BaseActivity<RealNameTypeInViewModel>() {

    // Holds only the most recent permission subscription, which onDestroy disposes.
    private var mDisposable: Disposable? = null
    // Face fields hold Base64 text of the compressed photo and stay null until a capture succeeds
    // and compression returns data.
    private var mFaceInfoUncover: String? = null
    private var mFaceInfoCover: String? = null
    private var mIDInfoName: String? = null
    private var mIDInfoNum: String? = null
    private var mIDInfoAddress: String? = null
    // Tells checkCameraPermission which screen to open, and is reused as its request code, so
    // these values must match the branches in onActivityResult.
    private var mCode : Int = 0  //0:非遮挡人脸采集，1：遮挡人脸认证，2：证件信息采集

    override fun providerLayoutId(): Int {
        return R.layout.activity_real_name_face_type_in
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerViewModel(): Class<RealNameTypeInViewModel> {
        return RealNameTypeInViewModel::class.java
    }

    override fun providerTitle(): Int {
        return R.string.real_name_type_in
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    @SuppressLint("CheckResult")
    override fun initWidget() {
        val tvNotice = findViewById<TextView>(R.id.tv_face_ti_notice)
        val noticeHint = getString(R.string.type_in_notice)
        val spannableString = SpannableString(noticeHint)
        // Offsets 91, 104 and 105 are character positions in the notice string resource, so that
        // text must be at least 105 characters long or setSpan throws.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#1275D9")), 91, 104, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#E61717")), 105, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tvNotice.text = spannableString

        //事件的监听
        val clickListener = View.OnClickListener {
            // Compares the clicked view against fresh lookups, so only the four views registered
            // below reach a branch.
            when {
                //非遮挡人脸采集区
                it == findViewById<View>(R.id.view_face_ti_uncover) -> {
                    mCode = 0
                    checkCameraPermission()
                }

                //遮挡人脸采集区
                it == findViewById<View>(R.id.view_face_ti_cover) -> {
                    mCode = 1
                    checkCameraPermission()
                }

                //身份证信息采集区
                it == findViewById<View>(R.id.view_face_ti_id) -> {
                    mCode = 2
                    checkCameraPermission()
                }

                //提交
                it == findViewById<TextView>(R.id.tv_face_ti_commit) -> {
                    // Checks run in a fixed order (uncovered face, covered face, then all three ID
                    // fields), and only the first missing item is reported as a toast.
                    if (mFaceInfoUncover.isNullOrEmpty()) {
                        showMToast(R.string.error_face_uncover)
                        return@OnClickListener
                    }
                    if (mFaceInfoCover.isNullOrEmpty()) {
                        showMToast(R.string.error_face_cover)
                        return@OnClickListener
                    }
                    if (mIDInfoName.isNullOrEmpty() || mIDInfoNum.isNullOrEmpty() || mIDInfoAddress.isNullOrEmpty()) {
                        showMToast(R.string.error_ocr)
                        return@OnClickListener
                    }
                    // Skipped without any message when mViewModel is null.
                    mViewModel?.typeInRealNameInfo(mIDInfoName, mIDInfoNum, mIDInfoAddress, mFaceInfoUncover, mFaceInfoCover)
                }
            }
        }

        //添加点击事件
        setOnClickListener(arrayOf<View>(
                findViewById(R.id.view_face_ti_uncover),
                findViewById(R.id.view_face_ti_cover),
                findViewById(R.id.view_face_ti_id),
                findViewById(R.id.tv_face_ti_commit)
        ), clickListener)
    }

    @SuppressLint("CheckResult")
    private fun checkCameraPermission() {
        // requestEach emits one Permission result per requested name, which is a single result
        // here, and mCode is read only when that result arrives.
        mDisposable = RxPermissions(this).requestEach("android.permission.CAMERA")
                .subscribe({
                    if (it.granted) {
                        // Any code other than 0 or 1 opens the ID capture screen.
                        startActivityForResult(Intent(this, when(mCode) {
                            0 -> RealNameCollectActivity::class.java  //非遮挡人脸采集
                        1 -> RealNameCameraActivity::class.java  //遮挡人脸认证
                            else -> RealNameIDActivity::class.java  //证件信息采集
                        }), mCode)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // A denial that can still be explained shows the notice dialog, whose
                        // confirm button runs this request again.
                        mPermissionNoticeDialog.show()
                    } else {
                        // A permanent denial can no longer prompt, so this dialog sends the user
                        // to the permission settings.
                        mPermissionSettingDialog.show()
                    }
                }, {
                    logE("check Camera Permission, error = $it")
                })
    }


    // Built lazily on first show and then reused for every later denial.
    private val mPermissionNoticeDialog by lazy {
        createNormalDialog(this,
                R.string.permissions_dialog_title,
                R.string.permissions_dialog_content,
                R.string.give_permissions,
                DialogInterface.OnClickListener { _, _ -> checkCameraPermission() },
                R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                false,
                false
        )
    }

    private val mPermissionSettingDialog by lazy {
        createNormalDialog(this,
                R.string.permissions_dialog_title,
                R.string.permissions_dialog_content_setting,
                R.string.give_permissions,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, then the settings screen is opened.
                    goPermissionSetting()
                },
                R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                false,
                false
        )
    }

    /*相机请求回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing, so any data captured earlier is kept.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                //非遮挡人脸采集
                0 -> {
                    val byteArray = data.getByteArrayExtra("pic")
                    if (byteArray != null) {
                        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                        val width = bitmap.width
                        val height = bitmap.height
                        val matrix = Matrix()
                        //图片左右镜像
                        matrix.setScale(-1f, 1f)
                        // For a 640x480 source, the mirror keeps the size at 640x480. Because the
                        // matrix is not an identity, createBitmap returns a new bitmap, so
                        // recycling the source on the next line leaves the preview intact.
                        val mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                        bitmap.recycle()

                        iv_face_ti_uncover.visibility = View.VISIBLE
                        iv_face_ti_uncover.setImageBitmap(mBitmap)
                        tv_face_ti_uncover_update.text = getString(R.string.click_update_face)
                        // 图片处理
                        val pictureByteArray = compressPicture(mBitmap,20 * 1024,30)
                        if (pictureByteArray != null){
                            mFaceInfoUncover = pictureByteArray.transformToBase64()
                        }
                    }
                }

                //遮挡人脸认证
                1 -> {
                    val byteArray = data.getByteArrayExtra("pic")
                    if (byteArray != null) {
                        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                        val width = bitmap.width
                        val height = bitmap.height
                        val matrix = Matrix()
                        //图片左右镜像后旋转90度
                        matrix.setScale(-1f, 1f)
                        // Adding the rotation after the mirror swaps the dimensions, so a 640x480
                        // source gives a 480x640 result.
                        matrix.postRotate(90f)
                        // The mirrored and rotated copy is shown and compressed in place of the
                        // source, which is recycled right after.
                        val mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                        bitmap.recycle()

                        iv_face_ti_cover.visibility = View.VISIBLE
                        iv_face_ti_cover.setImageBitmap(mBitmap)
                        tv_face_ti_cover_update.text = getString(R.string.click_update_face)
                        // 图片处理
                        val pictureByteArray = compressPicture(mBitmap,20 * 1024,30)
                        if (pictureByteArray != null){
                            mFaceInfoCover = pictureByteArray.transformToBase64()
                        }
                    }
                }

                //证件-信息采集
                2 -> {
                    val byteArray = data.getByteArrayExtra("pic")
                    if (byteArray != null) {
                        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                        iv_face_ti_id.visibility = View.VISIBLE
                        iv_face_ti_id.setImageBitmap(bitmap)
                    }
                    // These fields are overwritten even if no picture came back. A missing extra
                    // yields null, which makes the commit check report the ID error.
                    mIDInfoName = data.getStringExtra("name")
                    mIDInfoNum = data.getStringExtra("num")
                    mIDInfoAddress = data.getStringExtra("address")
                }
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()

        with(mViewModel) {
            // Ignores the emitted value. Any emission marks the stored user as having a bound
            // face, saves that user, opens the management screen and closes this one.
            this?.mTypeInResult?.observe(this@RealNameTypeInActivity , Observer {
                val user = UserManager.getInstance().getUser()
                if (null != user){
                    user.isBindTemperatureFace = true
                    UserManager.getInstance().updateUser(user)
                }
                showMToast(R.string.success_face_upload)
                // finish() follows so that Back from the management screen does not return to this
                // form.
                startActivity(this@RealNameTypeInActivity, RealNameManagerActivity::class.java)
                finish()
            })

        }
    }

    override fun onDestroy() {
        // Cancels a pending permission request so its callback cannot open screens or dialogs
        // after the activity is gone.
        mDisposable?.dispose()
        super.onDestroy()
    }
}
