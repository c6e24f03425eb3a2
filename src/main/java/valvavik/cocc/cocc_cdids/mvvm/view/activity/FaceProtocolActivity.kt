/*
 * Shows the face-recognition opening agreement in a WebView and decides where the agree button
 * leads. The name and certificate number arrive as intent extras. The WebView loads
 * WebActivity.theFaceOpenUrl, and the Chrome client enables the bottom button once progress
 * reaches 100. The WebViewClient error callback and the click listener share isLoadError: after a
 * failure the button becomes a reload button, and a click either reloads the page or forwards both
 * values to the next face screen and finishes. The lifecycle overrides pass pause and resume to
 * the WebView, then detach and destroy it on teardown.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_face_protocol.*

/**
 * 描述：人脸识别开通协议
 */
class FaceProtocolActivity : BaseActivity<BaseViewModel>() {

    /**  是否加载错误 */
    private var isLoadError: Boolean = false
    /**
     * 页面传参
     */
    private var mName: String = ""
    private var mCertNo: String = ""

    override fun providerTitle(): Int {
        return R.string.face_protocol
    }

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_face_protocol
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun getBundleData() {
        // Missing extras become empty strings, so the emptiness check in the click handler also
        // covers extras that were never sent.
        mName = intent.getStringExtra("name") ?: ""
        mCertNo = intent.getStringExtra("num") ?: ""
    }

    override fun initWidget() {
        wb_face_protocol.settings.javaScriptEnabled = true
        wb_face_protocol.settings.useWideViewPort = true
        wb_face_protocol.settings.loadWithOverviewMode = true
        wb_face_protocol.settings.builtInZoomControls = true
        wb_face_protocol.settings.setSupportZoom(true)
        wb_face_protocol.settings.displayZoomControls = false
        wb_face_protocol.settings.cacheMode = WebSettings.LOAD_DEFAULT
        wb_face_protocol.settings.setAppCacheEnabled(true)
        wb_face_protocol.settings.allowFileAccess = false
        wb_face_protocol.settings.domStorageEnabled = true
        wb_face_protocol.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        wb_face_protocol.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        wb_face_protocol.webViewClient =
                object : WebViewClient() {
                    // Loading the URL into the same view and returning true keeps link navigation
                    // inside this WebView instead of handing it to another app.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        view?.loadUrl(url)
                        return true
                    }

                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
                        view?.loadUrl("about:blank")// 避免出现默认的错误界面
                        // Setting this flag turns the next button click into a reload instead of
                        // navigation to the next screen.
                        isLoadError = true
                        tv_face_protocol_empty.visibility = View.VISIBLE
                        tv_face_protocol.text = getString(R.string.reload)
                    }
                }
        wb_face_protocol.webChromeClient =
                object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        // This callback only ever enables the button; the reload branch of the
                        // click handler disables it again before starting a new load.
                        if (newProgress >= 100) {
                            tv_face_protocol.isEnabled = true
                        }
                        super.onProgressChanged(view, newProgress)
                    }
                }
        wb_face_protocol.loadUrl(WebActivity.theFaceOpenUrl)

        tv_face_protocol.setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                // The error branch resets the flag, empty view and label, then reloads the same
                // URL; the button stays disabled until that load reaches 100.
                if (isLoadError) {
                    isLoadError = false
                    tv_face_protocol.isEnabled = false
                    tv_face_protocol_empty.visibility = View.GONE
                    tv_face_protocol.text = getString(R.string.face_protocol_agree)
                    wb_face_protocol.loadUrl(WebActivity.theFaceOpenUrl)
                } else {
                    // If either value is empty, the user goes to the collection screen, otherwise
                    // to the confirm screen; for example, a name with an empty certificate number
                    // goes to FaceIDCollectActivity.
                    val cls = if (mName.isNullOrEmpty() || mCertNo.isNullOrEmpty()) {
                        FaceIDCollectActivity::class.java
                    } else {
                        FaceIDConfirmActivity::class.java
                    }
                    val bundle = Bundle()
                    bundle.putString("name", mName)
                    bundle.putString("num", mCertNo)
                    startActivityWithBundle(this@FaceProtocolActivity, cls, bundle)
                    // Finishing removes the agreement screen from the back stack once the user
                    // moves on.
                    finish()
                }
            }
        })
    }

    // The WebView is paused before the activity, and resumed after it in onResume, so it only runs
    // while the activity is active.
    override fun onPause() {
        wb_face_protocol.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        wb_face_protocol.onResume()
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before destroy() so the destroyed view no longer
        // sits in the window hierarchy.
        if (wb_face_protocol.parent != null) {
            val parent: ViewGroup = wb_face_protocol.parent as ViewGroup
            parent.removeView(wb_face_protocol)
        }
        wb_face_protocol.destroy()
        super.onDestroy()
    }
}
