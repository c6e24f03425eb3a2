/*
 * Bottom sheet that hosts a WebView showing the robot-verification page. The page's scripts can
 * reach a JsInteraction object, registered as "android", which receives the activity and this
 * fragment. verifyResult passes three strings to the callback given at construction. Only https
 * links on the verification host load inside the view; any other link is handed to the system as
 * an ACTION_VIEW intent. If the main page returns HTTP 404 or 500, the sheet closes and shows a
 * toast. Pause, resume and destroy are forwarded to the WebView.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.Constant
import valvavik.cocc.cocc_cdids.data.JsInteraction
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.toast

/**
 *  机器人验证弹窗
 */

class MachineVerifyFragment(private val onResult: (String, String, String) -> Unit) : BaseBottomSheetDialogFragment() {
    private companion object {
        const val VERIFY_URL = "https://captcha.example/verification/index.html"
    }
    private var mCancel: View? = null
    private var mWeb: WebView? = null

    /**
     * The framework uses this no-arg constructor when it recreates the fragment. The result is
     * then a no-op callback, so a recreated instance throws away any verification result.
     */
    constructor() : this({ _, _, _ -> })

    override fun initView() {
        super.initView()
        // Clears the container's background so that only the sheet's own layout is visible.
        val parent = mDialogView.parent
        if (parent is ViewGroup) {
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
        mCancel = mDialogView.findViewById(R.id.tv_machine_cancel)
        mCancel?.setOnClickListener {
            dismiss()
        }
        mWeb = mDialogView.findViewById(R.id.wb_machine)
        // Settings, the script bridge and the client must be in place before the page is loaded so
        // that they apply to the first load.
        initWeb()
        //加载需要显示的网页
        mWeb?.loadUrl(Constant.server(VERIFY_URL))
    }

    /**
     * 仅验证页面所在站点在本WebView内打开
     */
    private fun isVerifyPage(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("https", ignoreCase = true) &&
                uri.host.equals(Uri.parse(VERIFY_URL).host, ignoreCase = true)
    }

    fun verifyResult(sessionId: String, sign: String, token: String) {
        onResult.invoke(sessionId, sign, token)
    }

    /**
     * Web配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        mWeb?.settings?.apply {
            javaScriptEnabled = true
            useWideViewPort = true //将图片调整到适合WebView的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            setBuiltInZoomControls(true) //支持缩放
            setSupportZoom(true) //是否可以缩放
            setDisplayZoomControls(false) //不显示缩放按钮
            cacheMode = WebSettings.LOAD_DEFAULT //缓存模式
            setAppCacheEnabled(true)//开启 Application Caches 功能
            allowFileAccess = false // 禁止访问文件
            domStorageEnabled = true //设置开启 DOM storage API 功能
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        activity?.also {
            // The bridge is added only while an activity is attached, so pages loaded without one
            // get no "android" object.
            mWeb?.addJavascriptInterface(JsInteraction(it, this), "android")
        }
        mWeb?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A verification page is loaded by the view itself and then falls through to the
                // default return value. Anything else goes to an external app, and true stops the
                // WebView from loading it.
                if (url != null && isVerifyPage(url)) {
                    view?.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        logE("未安装相应app，" + url + e.message)
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // Failures of the page's parts (a favicon, an image) are ignored so they do not
                // close the dialog.
                if (request?.isForMainFrame == false || request?.url.toString().contains("favicon")) {
                    return
                }

                // Only these two main-frame statuses close the sheet; all other error codes are
                // left to the page to handle.
                if (errorResponse?.statusCode == 404 || errorResponse?.statusCode == 500) {
                    dismiss()
                    toast(getString(R.string.error_machine))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mWeb?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWeb?.onResume()
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before destroy is called on it.
        mWeb?.parent?.run {
            (this as ViewGroup).removeView(mWeb)
        }
        mWeb?.destroy()
        super.onDestroy()
    }

    override fun providerLayout(): Int =
        R.layout.fragment_machine_verify
}
