package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.widget.ImageView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * Shows one image (an avatar or a station's facility photo) full screen. The image URL comes in
 * the extra named by R.string.avatar_transition_name, which is also the shared-element name the
 * opening screen animates from (the older station screen uses the extra "url"). A tap anywhere
 * goes back.
 */
class BigImageActivity : BaseActivity<BaseViewModel>() {
    private var mUrl: String? = null

    override fun providerLayoutId(): Int = R.layout.activity_big_image

    override fun getBundleData() {
        // The older station screen names the image by the extra "url".
        mUrl = intent.getStringExtra(getString(R.string.avatar_transition_name)) ?: intent.getStringExtra("url")
    }

    override fun initWidget() {
        val image = findViewById<ImageView>(R.id.iv_big_image)
        val url = mUrl
        // Without a URL nothing is loaded, but a tap still goes back.
        if (!url.isNullOrEmpty()) {
            MyAppGlideModule.load(this, url, image)
        }
        image.setOnClickListener { onBackPressed() }
        // Taps on the frame around the image also go back, so any tap on the screen closes it.
        findViewById<android.view.View>(R.id.fl_big_image).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        // Runs the shared-element transition back to the opening screen.
        supportFinishAfterTransition()
    }
}
