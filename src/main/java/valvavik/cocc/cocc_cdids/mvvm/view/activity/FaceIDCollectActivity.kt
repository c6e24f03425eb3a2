/*
 * Collects a name, ID number and address, either typed in or filled from FaceIDOCRActivity's
 * result, and forwards them to FaceCollectActivity. initWidget wires one shared click listener to
 * three views and makes part of the tv_id_collect_hint1 text a clickable link. onActivityResult
 * writes the returned values back into the three fields. Submission happens only after a non-empty
 * and length check.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundleForResult
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * ID信息采集
 */
class FaceIDCollectActivity : BaseActivity<BaseViewModel>() {

    override fun providerTitle(): Int {
        return R.string.id_collect
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_face_id_collect
    }

    override fun initWidget() {

        // One listener serves all three views; when matches the clicked view against fresh
        // findViewById lookups, which return the same view instances.
        val onclick = View.OnClickListener {
            when (it) {
                findViewById<TextView>(R.id.tv_id_collect_hint2) -> {
                    // isShown also checks ancestors, so the hint counts as hidden if any parent is
                    // hidden; the arrow icon on tv_id_collect_hint2 is switched to match the new
                    // state.
                    if (findViewById<TextView>(R.id.tv_id_collect_hint1).isShown) {
                        findViewById<TextView>(R.id.tv_id_collect_hint1).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_id_collect_hint2).setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.svg_arrow_down_red, 0)
                    } else {
                        findViewById<TextView>(R.id.tv_id_collect_hint1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_id_collect_hint2).setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.svg_arrow_up_red, 0)
                    }
                }
                findViewById<ImageView>(R.id.iv_id_collect_ocr) -> {
                    // Request code 0 is not checked in onActivityResult, so any OK result with
                    // data refills the fields.
                    this.startActivityWithBundleForResult(FaceIDOCRActivity::class.java, null, 0)
                }
                findViewById<TextView>(R.id.tv_id_collect_commit) -> {
                    val name = findViewById<EditText>(R.id.et_id_collect_name).text?.toString()
                    val num = findViewById<EditText>(R.id.et_id_collect_num).text?.toString()
                    // Name and number must both be non-empty and the number at least 15
                    // characters, so a 14-character number shows the error toast; the address is
                    // optional and may be sent empty.
                    if (!name.isNullOrEmpty() && !num.isNullOrEmpty() && num.length >= 15) {
                        val address = findViewById<EditText>(R.id.et_id_collect_address).text.toString()
                        this.startActivityWithBundle(FaceCollectActivity::class.java, Bundle().apply {
                            putString("name", name)
                            putString("num", num)
                            putString("address", address)
                            // isWhole true and isOpened false mark this path for
                            // FaceCollectActivity; FaceIDConfirmActivity sends isWhole false and
                            // no isOpened.
                            putBoolean("isWhole", true)
                            putBoolean("isOpened", false)
                        })
                    } else {
                        toast(this.getString(R.string.error_id_collect_empty))
                    }
                }
            }
        }
        setOnClickListener(arrayOf<View>(findViewById<TextView>(R.id.tv_id_collect_hint2),
                findViewById<ImageView>(R.id.iv_id_collect_ocr),
                findViewById<TextView>(R.id.tv_id_collect_commit)), onclick)

        // 添加协议点击事件
        val spannable = SpannableString(getString(R.string.id_collect_hint1))
        // The span covers characters 91 to 103 of id_collect_hint1, so the string resource must be
        // at least 104 characters long or setSpan throws; changing the text means updating these
        // offsets.
        spannable.setSpan(object : ClickableSpan() {
            // Gives the link its own color and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1184D1")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebArgs(WebActivity.userPrivacyUrl).launch(this@FaceIDCollectActivity)
            }
        }, 91, 104, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tv_id_collect_hint1).apply {
            // LinkMovementMethod delivers touches to the ClickableSpan, and the transparent
            // highlight color hides the press highlight around the link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            text = spannable
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with non-null data changes the fields; a missing extra yields null, which
        // empties that field.
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                findViewById<EditText>(R.id.et_id_collect_name).setText(it.getStringExtra("name"))
                findViewById<EditText>(R.id.et_id_collect_num).setText(it.getStringExtra("num"))
                findViewById<EditText>(R.id.et_id_collect_address).setText(it.getStringExtra("address"))
            }
        }
    }
}
