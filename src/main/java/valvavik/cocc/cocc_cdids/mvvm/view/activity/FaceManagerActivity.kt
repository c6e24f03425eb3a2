/*
 * Lets a signed-in user open, update or close face recognition, or go to a resident-station page.
 * initWidget reads the bind state from the current user, asks the view model for real-name info
 * and trip status, and puts one shared click listener on three buttons. The observers in
 * subscribeUi fill in the name and certificate number, redraw the screen after a close, and start
 * face collection when an update check passes. initData swaps between the opened and not-opened
 * layouts and rebuilds a daily time window in which every button only shows a hint. Camera
 * permission comes before both opening and updating, and onNewIntent re-reads the bind state.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.FaceManagerViewModel
import valvavik.cocc.cocc_cdids.utils.PermissionUtils
import valvavik.cocc.cocc_cdids.widget.DialogFaceClose

import kotlinx.android.synthetic.main.activity_face_manager.*

import java.util.Calendar

/**
 * 人脸管理
 */
class FaceManagerActivity : BaseActivity<FaceManagerViewModel>() {
    /**
     * Built on first use; the positive button dismisses the dialog and asks the view model to
     * close face, and the outcome comes back through mCloseResult.
     */
    private val mCloseEnsureDialog: DialogFaceClose by lazy {
        DialogFaceClose(this)
            .setPositiveButton(View.OnClickListener {
                mCloseEnsureDialog.dismiss()
                // 关闭人脸
                mViewModel?.closeFace()
            })
    }
    /**
     * The tip comes from OpConfig.mOpenTips, falling back to the string resource; mName and
     * mCertNo are read when confirm is tapped, so they hold the last values mNameResult delivered.
     */
    private val mEnsureDialog by lazy {
        val tips = OpConfig.mOpenTips.getValueWithDefault(R.string.face_open_dialog_content) ?: ""
        val confirm = getString(R.string.face_open_dialog_confirm)
        createNormalDialog(this,
            "",
            tips,
            confirm,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // 前往协议页
                val bundle = Bundle().apply {
                    putString("name", mName)
                    putString("num", mCertNo)
                }
                startActivityWithBundle(this, FaceProtocolActivity::class.java, bundle)
            },
            getString(R.string.face_open_dialog_cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            false,
            false)
    }

    /**
     * Mirrors the user's isBindFace and picks both the layout initData shows and what each button
     * does.
     */
    private var isOpened: Boolean = false
    var mName: String = ""
    var mCertNo: String = ""
    /**
     * Set only by mTripStatus, so until checkInTrip answers it stays false and the station button
     * goes straight to the permission check.
     */
    private var isInTrip: Boolean = false

    override fun providerLayoutId(): Int = R.layout.activity_face_manager

    override fun providerToolbar(): Toolbar = top_toolbar

    override fun providerViewModel(): Class<FaceManagerViewModel> = FaceManagerViewModel::class.java

    override fun providerTitle(): Int = R.string.face_manager

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        val user = UserManager.getInstance().getUser()
        // Without a user the activity finishes and nothing is wired.
        if (user == null) {
            finish()
        } else {
            isOpened = user.isBindFace
            // 获取实名信息
            mViewModel?.getRealNameInfo()
            val listen = View.OnClickListener { v ->
                val curTime = System.currentTimeMillis()
                // The window is inclusive at both ends; with the default 0L..1L no current time
                // falls inside it.
                if (curTime in mDisableTimeRange) {
                    toast(getString(R.string.face_operation_disable_hint))
                    return@OnClickListener
                }

                when (v) {
                    tv_face_manager_update -> {
                        // 可更新次数为0
                        if (OpConfig.mUpdateTimePerMonth != -1 && OpConfig.mUpdateTimePerMonth <= 0) {
                            toast(getString(R.string.error_update_time))
                            return@OnClickListener
                        }
                        // 更新
                        checkCameraPermission()
                    }
                    tv_face_manager_close -> {
                        if (isOpened) {
                            mCloseEnsureDialog.show()
                        }
                    }
                    // When face is opened this button leads to the station page; otherwise it
                    // starts the open flow unless a trip is unfinished.
                    tv_face_manager_station -> {
                        if (isOpened) {
                            // 常驻站
                            startActivity(this, TopStationActivity::class.java)
                        } else {
                            if (isInTrip) {
                                toast(getString(R.string.face_operation_trip))
                            } else {
                                checkCameraPermission()
                            }
                        }
                    }
                }
            }
            setOnClickListener(tv_face_manager_update,
                tv_face_manager_close,
                tv_face_manager_station,
                listener = listen)
            initData()
            // Trip status arrives later through mTripStatus, after the first layout has been
            // drawn.
            mViewModel?.checkInTrip()
        }
    }

    private fun initData() {
        // 是否已开启人脸
        if (isOpened) {
            group_face_manager_update.visibility = View.VISIBLE
            tv_face_manager_close.visibility = View.VISIBLE
            tv_face_manager_open_hint.visibility = View.INVISIBLE

            view_face_manager_station.setBackgroundResource(R.drawable.svg_face_manager_station)
            tv_face_manager_title_station.text = getString(R.string.face_station)
            tv_face_manager_desc_station.text = getString(R.string.face_station_hint)
            tv_face_manager_station.text = getString(R.string.update_version_immediately)
            // 显示可更新次数
            if (OpConfig.mUpdateTimePerMonth <= 0) {
                tv_face_manager_count.visibility = View.INVISIBLE
            } else {
                tv_face_manager_count.visibility = View.VISIBLE
                tv_face_manager_count.text =
                    getString(R.string.face_update_count, OpConfig.mUpdateTimePerMonth)
            }
        } else {
            group_face_manager_update.visibility = View.GONE
            tv_face_manager_close.visibility = View.GONE
            tv_face_manager_open_hint.visibility = View.VISIBLE

            view_face_manager_station.setBackgroundResource(R.drawable.svg_face_manager_open)
            tv_face_manager_title_station.text = getString(R.string.face_open)
            tv_face_manager_desc_station.text = getString(R.string.face_open_hint)
            tv_face_manager_station.text = getString(R.string.face_open_immediately)
        }

        // Rebuilt on every redraw, so the window is recomputed against the current day.
        getDisableTime()
    }

    /**
     * Default window of epoch milliseconds 0 to 1, which no real click time reaches.
     */
    private var mDisableTimeRange = 0L..1L
    private fun getDisableTime() {
        // A missing setting, a missing dash or a reversed pair keeps whatever range was set
        // before.
        val disableTime = OpConfig.mDisableOpenFaceTime ?: return
        val split = disableTime.split("-")
        // Example: "11:00-12:00" splits into "11:00" and "12:00", each becomes today's timestamp,
        // and the range covers today from 11:00 to 12:00; "23:00-01:00" gives end below start and
        // is ignored.
        if (split.size > 1) {
            // 格式为：11:00-12:00
            val startHour = split[0]
            val endHour = split[1]
            val start = transformTime(startHour)
            val end = transformTime(endHour)
            if (end > start) {
                mDisableTimeRange = start..end
            }
        }
    }

    /**
     * Turns "HH:mm" into today's timestamp in the default time zone with that hour and minute; the
     * seconds and milliseconds of the current moment are kept.
     */
    private fun transformTime(time: String): Long {
        try {
            val split = time.split(":")
            if (split.size > 1) {
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, split[0].toInt())
                calendar.set(Calendar.MINUTE, split[1].toInt())
                return calendar.timeInMillis
            }
        } catch (e: Exception) {
        }
        // Unparsable input or a missing colon gives 0L; if only the start fails, as in "ab-12:00",
        // the range runs from the epoch to today's 12:00.
        return 0L
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            // 获取信息
            it.mNameResult.observe(this, Observer { result ->
                // 实名制信息
                mName = result?.get("certName") ?: ""
                // The welcome text is refreshed on every emission; the certificate number is
                // stored for the bundles sent to the protocol and collection pages.
                tv_face_manager_welcome.text = getString(R.string.face_hello, mName)
                mCertNo = result?.get("certNo") ?: ""
            })
            it.mCloseResult.observe(this, Observer { result ->
                // 人脸码关闭结果
                isOpened = result
                initData()
            })
            it.mCheckResult.observe(this, Observer {
                // 检查更新人脸时间及获取时间结果
                if (it) {
                    // 可以更新，进入人脸采集页面
                    val bundle = Bundle().apply {
                        // The keys read by FaceCollectActivity; an update always sends isOpened
                        // true and an empty address.
                        putBoolean("isOpened", true)
                        putString("name", mName)
                        putString("num", mCertNo)
                        putString("address", "")
                        putBoolean("isWhole", false)
                    }
                    startActivityWithBundle(this, FaceCollectActivity::class.java, bundle)
                } else {
                    // 不能更新
                    toast(getString(R.string.error_update_time))
                }
            })
            it.mTripStatus.observe(this, Observer {
                // 是否有未完成行程
                isInTrip = it
            })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent)

        val temp = isOpened
        val user = UserManager.getInstance().getUser()
        isOpened = user?.isBindFace ?: false
        initData()
        // 状态变为已开启，弹出弹窗，重新获取实名信息
        if (temp == false && isOpened) {
            mOpenedDialog.show()
            mViewModel?.getRealNameInfo()
            mViewModel?.clearQrCodeSeed()
        }
    }

    /**
     * Has a single acknowledge button and no negative button.
     */
    private val mOpenedDialog by lazy {
        createNormalDialog(
            this,
            getString(R.string.face_opened_dialog_title),
            getString(R.string.face_opened_dialog_content),
            getString(R.string.known_dialog),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            null,
            null,
            false,
            false)
    }

    private val mPermissionUtil = PermissionUtils()

    /**
     * Request code 0. When opened, checkUpdateFace runs and its answer comes back through
     * mCheckResult; otherwise the open confirmation dialog is shown.
     */
    private fun checkCameraPermission() =
        mPermissionUtil.checkPermissions(this, Manifest.permission.CAMERA, 0, onGranted = {
            if (isOpened) {
                // 申请成功，开始请求
                mViewModel?.checkUpdateFace()
            } else {
                mEnsureDialog.show()
            }
        })

    // 权限申请结果
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // onSuccess repeats the grant branch of checkCameraPermission, and onNeverAskAgain sends
        // the user to the permission settings.
        mPermissionUtil.onPermissionResult(this,
            permissions,
            grantResults,
            onSuccess = {
                if (isOpened) {
                    mViewModel?.checkUpdateFace()
                } else {
                    mEnsureDialog.show()
                }
            },
            onNeverAskAgain = {
                goPermissionSetting()
            })
    }
}
