/*
 * Lets the user capture a face photo and submit it for a real-name update. Tapping the face area
 * runs a camera-permission check through RxPermissions. When the permission is granted, it starts
 * RealNameCollectActivity for a result. The returned "pic" bytes are mirrored, shown and
 * compressed into a Base64 string kept in mFaceInfoUncover. The commit button forwards that string
 * to the view model only once it is set, and an emission of mUpdateResult closes the screen with a
 * success toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformToBase64
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.RealNameUpdateViewModel

class RealNameFaceUpdateActivity : BaseActivity<RealNameUpdateViewModel>(){

    /**
     * Holds the subscription of the latest permission request so onDestroy can dispose it; each
     * checkCameraPermission call replaces it.
     */
    private var mDisposable: Disposable? = null

    private var mFaceInfoUncover: String? = null   //未抠图人脸信息

    /**
     * 权限申请提示框
     */
    private val mPermissionNoticeDialog by lazy {
        // Its positive button calls checkCameraPermission again, so the system prompt is shown
        // once more after the user has read why the camera is needed.
        createNormalDialog(this,
                R.string.permissions_dialog_title,
                R.string.permissions_dialog_content,
                R.string.give_permissions,
                DialogInterface.OnClickListener { _, _ -> checkCameraPermission() },
                R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                false,false)
    }

    /**
     * 跳转设置界面提示框
     */
    private val mPermissionSettingDialog by lazy {
        // Used when the system will no longer show the prompt; its positive button dismisses the
        // dialog before handing off to goPermissionSetting.
        createNormalDialog(this,
                R.string.permissions_dialog_title,
                R.string.permissions_dialog_content_setting,
                R.string.give_permissions,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    goPermissionSetting()
                },
                R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                false,false)
    }

    override fun providerViewModel(): Class<RealNameUpdateViewModel>? {
        return RealNameUpdateViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_real_name_face_update
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerTitle(): Int {
        return R.string.face_update_data
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        val clickListener = View.OnClickListener{view ->
            when(view){
                findViewById<View>(R.id.view_face_update) -> checkCameraPermission()
                findViewById<TextView>(R.id.tv_face_update_commit) -> {
                    // Until onActivityResult has produced a Base64 photo, a commit only shows an
                    // error toast instead of calling the view model.
                    if (mFaceInfoUncover.isNullOrEmpty()){
                        showMToast(R.string.error_face_uncover)
                    } else{
                        mViewModel?.updateFaceInfo(mFaceInfoUncover)
                    }
                }
            }
        }
        val faceUpdateView = findViewById<View>(R.id.view_face_update)
        val faceUpdateCommitView = findViewById<TextView>(R.id.tv_face_update_commit)
        setOnClickListener(faceUpdateView,faceUpdateCommitView,listener = clickListener)
    }

    fun checkCameraPermission(){
        mDisposable = RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe({
                    if (it.granted){
                        startActivityForResult(Intent(this, RealNameCollectActivity::class.java) , 0)
                    } else{
                        // This is true after a plain denial, so the notice dialog can ask again;
                        // when it is false, for example after "don't ask again", only the settings
                        // route is left.
                        if (it.shouldShowRequestPermissionRationale){
                            mPermissionNoticeDialog.show()
                        } else{
                            mPermissionSettingDialog.show()
                        }
                    }
                },{
                    logE("check Camera Permission, error = $it")
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result carrying a "pic" byte array is treated as a
        // face capture; a cancelled result leaves the earlier photo and Base64 string unchanged.
        if (resultCode == Activity.RESULT_OK && data != null){
            val bytesArr = data.getByteArrayExtra("pic")
            bytesArr?.let {
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                val width = bitmap.width
                val height = bitmap.height
                val matrix = Matrix()
                // A scale of -1 on x mirrors the image horizontally; createBitmap keeps the size,
                // so a 640x480 capture stays 640x480 with column 0 moved to column 639.
                matrix.setScale(-1f, 1f)
                val bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                // The original is recycled once the mirrored copy exists; only bitmapTemp is used
                // after this point.
                bitmap.recycle()

                findViewById<ImageView>(R.id.iv_face_update).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_face_update).setImageBitmap(bitmapTemp)
                findViewById<TextView>(R.id.tv_face_update).text = getString(R.string.click_update_face)
                // If compressPicture returns null, mFaceInfoUncover keeps its earlier value, which
                // is null on the first capture, so the commit check then rejects it.
                compressPicture(bitmapTemp, 20 * 1024, 30)?.let {
                    mFaceInfoUncover = it.transformToBase64()
                }
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Any emission of mUpdateResult, whatever its value, is treated as success and closes the
        // screen.
        mViewModel?.mUpdateResult?.observe(this, Observer {
            showMToast(R.string.success_face_update)
            finish()
        })
    }

    override fun onDestroy() {
        mDisposable?.dispose()
        super.onDestroy()
    }

}
