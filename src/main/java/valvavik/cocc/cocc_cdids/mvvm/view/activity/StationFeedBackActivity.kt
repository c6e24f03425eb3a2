/*
 * Collects a feedback report for a station and submits it through the view model. The user picks a
 * station, which comes back under request code 0, and chooses a type from the radio group, which
 * maps to "1" to "4" in feedType. They can also give a phone number and images, which come back
 * under request code 1000. mSelectedList holds the chosen image paths and is shared by the picker,
 * the three image slots and the submit call. When feedBackResult emits, the success screen opens
 * and this activity finishes. Every resume shows a login prompt if no user is logged in.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.core.view.get
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationFeedBackViewModel
import valvavik.cocc.cocc_cdids.utils.ImagePicker
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_station_feed_back.*

class StationFeedBackActivity : BaseActivity<StationFeedBackViewModel>() {

    // Set only by a request code 0 result; while null, the submit call sends a null station name.
    var mStation:StationItem? = null
    // The default "1" matches the first radio button, which is checked without firing the
    // listener; this value is also sent as "title" to the success screen.
    var feedType = "1"
    // Built on first use, which is the first resume with no logged-in user; confirm opens
    // LoginActivity and cancel finishes this screen.
    private val mLoginDialog: Dialog by lazy {
        createNormalDialog(
            this,
            getString(R.string.not_logged_in),
            getString(R.string.request_to_login),
            getString(R.string.ensure),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                startActivity(this, LoginActivity::class.java)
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

    override fun providerToolbar() = top_toolbar

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_station_feed_back
    }

    override fun providerViewModel(): Class<StationFeedBackViewModel> {
        return StationFeedBackViewModel::class.java
    }

    override fun providerTitle():Int {
        return R.string.feed_back_home
    }

    override fun setHomeAsUpEnabled() = true

    override fun initWidget() {
        right_button.setText(R.string.feed_back_core)
        //所有控件的点击
        val clickListener = View.OnClickListener {
            when (it) {
                // 意见反馈
                right_button -> {
                    startActivity(this,FeedBackCenterActivity::class.java)
                }
                // 选择站点
                tv_feed_back_station,tv_feed_back_app_name -> {
                    with(StationPickActivity) { jumpToStationList(false, true, false) }
                }
                // 提交
                tv_feed_back_commit -> {
                    MobUtil.sendEvent("UMengEventHome_feedback_station_submit")
                    // The checkbox state and the phone text are both sent, even while the phone
                    // field is hidden.
                    mViewModel?.stationFeedBack(et_feed_back_content.text.toString(),mStation?.stationName,feedType,cb_feed_back_phone_reply.isChecked,et_feed_back_phone.text.toString(),mSelectedList)
                }
                // 照片
                iv_feed_back ->{
                    // choosePhoto is passed as the callback for when the storage permission is
                    // available.
                    mPermissionUtil.checkPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,0, {choosePhoto()})

                }
                view_feed_back_delete1->{
                    // A null path takes the clearing branch of setDelVisibility, which hides this
                    // slot and removes its tagged path from mSelectedList.
                    setDelVisibility(iv_feed_back1, view_feed_back_delete1,null)
                }
                view_feed_back_delete2->{
                    setDelVisibility(iv_feed_back2, view_feed_back_delete2,null)
                }
                view_feed_back_delete3->{
                    setDelVisibility(iv_feed_back3,view_feed_back_delete3,null)
                }
            }
        }
        // cb_feed_back_phone_reply has no branch in the click handler; its effect comes from the
        // checked-change listener below.
        setOnClickListener(arrayOf<View>(right_button,tv_feed_back_station,tv_feed_back_app_name,tv_feed_back_commit,cb_feed_back_phone_reply,iv_feed_back,view_feed_back_delete1,view_feed_back_delete2,view_feed_back_delete3),clickListener)

        // 选择手机联系时，隐藏手机号码
        cb_feed_back_phone_reply.setOnCheckedChangeListener{ btnView, isChecked ->
            val visibility = if (isChecked) View.GONE else View.VISIBLE
            tv_feed_back_phone_label.visibility = visibility
            et_feed_back_phone.visibility = visibility
        }

        // 设置单选监听
        setRGCheckedListener()

    }

    private var mLastSelectedView :View? = null
    private fun setRGCheckedListener() {
        // The first child of rg_feed_back is cast to RadioButton, so the layout must put a
        // RadioButton first. It is checked before the listener is attached, so feedType and alpha
        // are not touched by this check.
        val firstButton = rg_feed_back.get(0) as RadioButton
        firstButton.isChecked = true
        mLastSelectedView = firstButton
        rg_feed_back.setOnCheckedChangeListener{ _, checkedId ->
            feedType = when(checkedId){
                rb_suggest.id -> "1"
                rb_complaint.id -> "2"
                rb_praise.id -> "3"
                rb_consult.id -> "4"
                else -> "1"
            }
            val radioButton = rg_feed_back.findViewById<View>(checkedId)
            updateRGChildrenAlpha(radioButton)
        }

    }

    private fun updateRGChildrenAlpha(selectedView:View){
        if (selectedView != mLastSelectedView){
            // For example, tapping complaint after suggest dims suggest to 0.2, sets complaint to
            // 1 and makes feedType "2"; selecting the current view again changes nothing.
            mLastSelectedView?.alpha = 0.2f
            selectedView.alpha = 1f
            mLastSelectedView = selectedView
        }
    }


    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.feedBackResult?.observe(this, Observer {
            // 跳转到意见反馈结果界面
            val bundle = Bundle()
            // The feedback type code, not a text title, goes under the "title" key.
            bundle.putString("title",feedType)
            startActivityWithBundle(this,StationFeedBackSucActivity::class.java,bundle)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when(requestCode){
            0 -> {// 选择站点
                val serializableExtra = data.getSerializableExtra("station")
                // A wrong extra type makes mStation null but leaves the earlier station name on
                // screen.
                mStation = serializableExtra as? StationItem
                mStation?.let {
                    tv_feed_back_station.text = it.stationName
                }
            }
            // Any returned list redraws the slots, so an empty one clears them; a null list leaves
            // the shown images as they were. The list replaces mSelectedList wholesale, so the
            // picker result is the full selection, not an addition.
            1000 ->{// 图片选择返回结果
                val list = data.getStringArrayListExtra("result")
                list?.let {
                    mSelectedList.clear()
                    mSelectedList.addAll(list)
                    resetImage()
                    iv_feed_back.visibility = View.VISIBLE
                }

                // For example, 2 paths fill slots 1 and 2 and keep the add button visible, while 3
                // paths hide it. With more than 3, only the first three are shown, but
                // mSelectedList keeps them all.
                val size = list?.size ?:0

                if (size > 0){
                    resetImage()
                    setDelVisibility(iv_feed_back1, view_feed_back_delete1,list?.get(0))
                    if (size > 1){
                        setDelVisibility(iv_feed_back2, view_feed_back_delete2,list?.get(1))
                        if (size > 2){
                            setDelVisibility(iv_feed_back3, view_feed_back_delete3,list?.get(2))
                            iv_feed_back.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     *  重置图片
     */
    private fun resetImage() {
        // The delete views' tags are left as they are; setDelVisibility overwrites a tag when its
        // slot is filled again.
        iv_feed_back1.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back2.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back3.setImageResource(R.drawable.imgv_plus_pic_feed_back)
        iv_feed_back1.visibility = View.GONE
        iv_feed_back2.visibility = View.GONE
        iv_feed_back3.visibility = View.GONE
        view_feed_back_delete1.visibility = View.GONE
        view_feed_back_delete2.visibility = View.GONE
        view_feed_back_delete3.visibility = View.GONE
    }

    /**
     * 设置文件选择控件的可见性
     */
    private fun setDelVisibility(imageView:ImageView,deleteView:View, imagePath:String?) {
        // An empty path counts as a removal, just like null.
        if (imagePath.isNullOrEmpty()){
            imageView.visibility = View.GONE
            deleteView.visibility = View.GONE
            iv_feed_back.visibility = View.VISIBLE
            // 删除对应的选中图片
            val path = deleteView.getTag() as? String
            path?.let {
                mSelectedList.remove(it)
            }
        }else{
            imageView.visibility = View.VISIBLE
            deleteView.visibility = View.VISIBLE
            deleteView.setTag(imagePath)
            MyAppGlideModule.load(this,imagePath,imageView)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so coming back from LoginActivity without logging in
        // shows the dialog again.
        if (!UserManager.getInstance().isLogIn()){
            mLoginDialog.show()
        }
    }

    // This list is the single selection that is sent on submit, handed to the picker and trimmed
    // by the delete buttons.
    private val mSelectedList by lazy { ArrayList<String>() }


    private val mPermissionUtil by lazy { PermissionUtils() }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed to PermissionUtils with choosePhoto and goPermissionSetting as
        // callbacks.
        mPermissionUtil.onPermissionResult(this,permissions,grantResults,  {choosePhoto() },null,{goPermissionSetting()})
    }

    /**
     * Choose a photo to upload
     */
    private fun choosePhoto() {
        // The picker's result is handled under request code 1000, where it replaces mSelectedList
        // entirely.
        ImagePicker.pickImage(this,mSelectedList)
    }
}
