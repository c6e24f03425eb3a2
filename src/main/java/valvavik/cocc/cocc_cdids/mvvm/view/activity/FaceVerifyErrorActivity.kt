/*
 * Shows the result of a failed face verification, with masked personal details and the next step.
 * The "count" extra drives the layout: exactly "0" means no attempts are left, so the screen hides
 * the retry details and turns the restart button into an exit. The update button opens a collect
 * or update screen with the masked values. The restart button opens the manager or collect screen
 * with the raw values and the flags, and either click finishes this screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_face_verify_error.*

/**
 * 描述：人脸验证错误
 */
class FaceVerifyErrorActivity : BaseActivity<BaseViewModel>() {

    override fun providerTitle(): Int {
        return R.string.face_verify
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_face_verify_error
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        val failCount = intent.getStringExtra("count")
        // Only the exact string "0" counts as the limit being reached; a missing extra or any
        // other text shows the count as given.
        val isExit = failCount == "0"
        if (isExit) {
            tv_face_error_count.visibility = View.GONE
            tv_face_error_hint2.visibility = View.GONE
            // These two use INVISIBLE, not GONE, so they keep their layout space while the count
            // and second hint collapse.
            tv_face_error_update.visibility = View.INVISIBLE
            tv_face_error_bottom_hint.visibility = View.INVISIBLE
            tv_face_error_restart.text = getString(R.string.face_verify_exit)
            tv_face_error_hint1.text = getString(R.string.face_verify_limit)
        } else {
            tv_face_error_count.text = failCount
        }

        val name = intent.getStringExtra("name")
        val num = intent.getStringExtra("num")
        val insensitiveName = getInsensitiveInfo(name)
        val insensitiveNum = getInsensitiveInfo(num)
        tv_face_error_name.text = insensitiveName
        tv_face_error_num.text = insensitiveNum

        val address = intent.getStringExtra("address")
        val isOpened = intent.getBooleanExtra("isOpened", false)
        val isWhole = intent.getBooleanExtra("isWhole", false)

        val onClickListener = object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (v == tv_face_error_update) {
                    // When isWhole is true, the update path goes to FaceIDCollectActivity,
                    // otherwise to FaceIDUpdateActivity.
                    val cls = if (isWhole) FaceIDCollectActivity::class.java else FaceIDUpdateActivity::class.java
                    val bundle = Bundle()
                    // The update path receives the masked strings, while the restart path below
                    // passes the raw name and number.
                    bundle.putString("name", insensitiveName)
                    bundle.putString("num", insensitiveNum)
                    startActivityWithBundle(this@FaceVerifyErrorActivity, cls, bundle)
                } else if (v == tv_face_error_restart) {
                    // When no attempts remain, restart leads back to FaceManagerActivity,
                    // otherwise to another FaceCollectActivity attempt.
                    val cls = if (isExit) FaceManagerActivity::class.java else FaceCollectActivity::class.java
                    val bundle = Bundle()
                    bundle.putString("name", name)
                    bundle.putString("num", num)
                    bundle.putString("address", address)
                    bundle.putBoolean("isOpened", isOpened)
                    bundle.putBoolean("isWhole", isWhole)
                    startActivityWithBundle(this@FaceVerifyErrorActivity, cls, bundle)
                }
                // This runs after either branch, so any click on the two buttons closes this
                // screen.
                finish()
            }
        }
        setOnClickListener(tv_face_error_update, tv_face_error_restart, listener = onClickListener)
    }

    /**
     * 获取数据脱敏信息
     */
    private fun getInsensitiveInfo(info: String): String {
        // The length sets the mask: empty or 1 char stays as is, 2 chars keep the first, under 13
        // keep the first and last, and longer keeps 6 leading and 4 trailing chars.
        val result = StringBuffer()
        when {
            info.length < 2 -> result.append(info)
            info.length < 3 -> {
                result.append(info[0]).append("*")
            }
            // For example, "ABCDE" (length 5) gives "A" plus 3 stars plus "E", which is "A***E",
            // the same length as the input.
            info.length < 13 -> {
                result.append(info.first())
                for (i in 0 until info.length - 2) {
                    result.append("*")
                }
                result.append(info.last())
            }
            else -> {
                // For length 18 this keeps 6 chars, adds 18 − 10 = 8 stars and keeps 4, giving 18
                // chars; at length 13 the result is 6 + 3 + 4.
                result.append(info.substring(0, 6))
                for (i in 0 until info.length - 10) {
                    result.append("*")
                }
                result.append(info.substring(info.length - 4, info.length))
            }
        }
        return result.toString()
    }
}
