/*
 * Shows a name and ID number received from the intent and lets the user either correct them in
 * FaceIDUpdateActivity or continue to FaceCollectActivity with the same values.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * 信息确认
 */
class FaceIDConfirmActivity : BaseActivity<BaseViewModel>() {

    /**
     * Both start empty and are replaced in getBundleData from the name and num extras; the click
     * handlers read them later.
     */
    private var mName: String = ""
    private var mCertNo: String = ""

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
        return R.layout.activity_face_id_confirm
    }

    override fun getBundleData() {
        mName = intent.getStringExtra("name")
        mCertNo = intent.getStringExtra("num")
        // Looking up views here needs the layout to be set already when getBundleData runs.
        findViewById<TextView>(R.id.tv_id_confirm_name).text = mName
        findViewById<TextView>(R.id.tv_id_confirm_num).text = mCertNo
    }

    override fun initWidget() {
        val onclick = View.OnClickListener {
            when (it) {
                findViewById<TextView>(R.id.tv_id_confirm_update) -> {
                    this.startActivityWithBundle(FaceIDUpdateActivity::class.java, Bundle().apply {
                        putString("name", mName)
                        putString("num", mCertNo)
                    })
                }
                findViewById<TextView>(R.id.tv_id_confirm_commit) -> {
                    // address is sent empty and isWhole false, unlike the collection screen, which
                    // sends the typed address, isWhole true and isOpened false.
                    this.startActivityWithBundle(FaceCollectActivity::class.java, Bundle().apply {
                        putString("name", mName)
                        putString("num", mCertNo)
                        putString("address", "")
                        putBoolean("isWhole", false)
                    })
                }
            }
        }
        // Only these two views get the listener, and the when above matches them by instance.
        setOnClickListener(arrayOf<View>(findViewById<TextView>(R.id.tv_id_confirm_update),
                findViewById<TextView>(R.id.tv_id_confirm_commit)), onclick)
    }
}
