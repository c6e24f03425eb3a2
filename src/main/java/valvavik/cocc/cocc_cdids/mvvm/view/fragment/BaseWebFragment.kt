/*
 * Hosts a WebView supplied by the subclass. initWidget configures the settings, registers a
 * JsInteraction bridge under the name android and installs a WebViewClient. loadData then loads
 * providerDefaultLoadUrl() when it is not empty. The client shows the request dialog until the
 * first page fully finishes, then sets isPageReady and replays any payload that exeJS queued
 * before that point. Main-frame load errors and HTTP errors blank the page and call showErrorView,
 * and the lifecycle overrides forward pause and resume to the WebView and destroy it together with
 * the fragment.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import valvavik.cocc.cocc_cdids.data.JsInteraction
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import org.json.JSONObject

/**
 * @Description: 加载web页面基类
 */
abstract class BaseWebFragment<V : BaseViewModel> : BaseFragment<V>() {

    /**
     * Turns true once, on the first page finish at progress 100, and is never reset. Later
     * navigations neither show the request dialog nor queue exeJS calls.
     */
    private var isPageReady: Boolean = false

    /**
     * Holds only the latest payload sent before the page is ready. An earlier one is overwritten,
     * and the value is cleared after it is replayed.
     */
    private var mJSDelay: String? = null

    override fun initWidget() {
        super.initWidget()
        initWeb()
    }


    override fun loadData() {
        super.loadData()
        loadDefaultUrl()
    }

    /**
     * 加载默认URL
     */
    fun loadDefaultUrl() {
        // An empty URL, which is the base value, skips loading so that subclasses can load content
        // themselves.
        if (providerDefaultLoadUrl().isNotEmpty())
            providerWebView()?.loadUrl(providerDefaultLoadUrl())
    }

    /**
     * 初始化WEB
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {

        val webSettings = providerWebView()?.settings

        // Settings are applied only if providerWebView() already returns a view at this point.
        webSettings?.let {
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true//设置此属性，可任意比例缩放大视图
            webSettings.loadWithOverviewMode = true// 缩放至屏幕的大小

            webSettings.builtInZoomControls = true // 设置显示缩放按钮
            webSettings.setSupportZoom(true) // 支持缩放
            webSettings.displayZoomControls = false //隐藏原生的缩放控件

            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.allowFileAccess = true //设置可以访问文件
            webSettings.domStorageEnabled = true//开启 DOM storage API 功能
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

            // Replaces the whole user agent, so pages receive only this string.
            webSettings.userAgentString = "cdmetro://"
        }

        //加入JS 交互事件
        val activity = activity
        // The bridge needs an activity, so a fragment that is detached at this point gets no
        // bridge.
        if (activity != null) {
            providerWebView()?.addJavascriptInterface(JsInteraction(activity, this), "android")
        }

        //加入 WebViewClient 用来控制加载不同重定向的URL
        providerWebView()?.webViewClient = providerWebViewClient() ?: object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, p1: String?): Boolean {
                // http and https links stay in this WebView. Any other scheme is handed to an
                // external app through ACTION_VIEW, and returning true keeps the WebView from
                // loading it.
                if (p1?.startsWith("http://") ?: false || p1?.startsWith("https://") ?: false) {
                    view?.loadUrl(p1)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(p1)))
                    } catch (e: Exception) {//防止crash (如果手机上没装相的应用)
                        logE("未安装相应app，" + p1 + e.message)
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, p1)
            }


            override fun onPageStarted(view: WebView?, p: String?, facIcon: Bitmap?) {
                super.onPageStarted(view, p, facIcon)
                if (!isPageReady) {
                    showMRequestDialog()
                }
            }

            override fun onPageFinished(view: WebView?, p1: String?) {
                // The progress check means the dialog is dismissed only once loading reaches 100.
                // JSONObject.quote turns the payload into a JavaScript string literal, so a"b is
                // passed as "a\"b".
                if ((view?.progress ?: 0) >= 100) {
                    dismissMRequestDialog()
                    isPageReady = true

                    logE("js delay = " + mJSDelay)
                    mJSDelay?.let {
                        view?.evaluateJavascript("javascript:appToH5WithData(${JSONObject.quote(it)})") { msg ->
                            logE("js delay result = " + msg)
                        }
                    }
                    mJSDelay = null
                }

            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error view; failed subresources are
                // ignored.
                if (request != null && request.isForMainFrame()) {
                    // 避免出现默认的错误界面
                    view?.loadUrl("about:blank")

                    showErrorView()
                }

            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // On M and later, the super call of the newer overload forwards main-frame errors
                // here, so this check stops the same error from being handled twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 避免出现默认的错误界面
                    view?.loadUrl("about:blank")

                    showErrorView()
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                //处理http状态码，如500/404
                //onReceiveError并不能获取http的status_code
                if (request?.isForMainFrame == true) {
                    view?.loadUrl("about:blank")
                    showErrorView()
                }
            }
        }
    }

    override fun onPause() {
        providerWebView()?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        providerWebView()?.onResume()
    }

    override fun onDestroy() {
        // The WebView is detached from its parent before destroy() is called.
        providerWebView()?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(providerWebView())
            }
        }

        providerWebView()?.destroy()
        super.onDestroy()
    }

    fun clearCookie() {
        // The shared CookieManager is process-wide, so every WebView loses its cookies, and
        // flush() persists the removal.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    fun exeJS(data: String) {
        logE(data)

        // Before the first page is ready the payload is queued in mJSDelay, and onPageFinished
        // replays it.
        if (isPageReady) {
            providerWebView()?.evaluateJavascript("javascript:appToH5WithData(${JSONObject.quote(data)})") { msg ->
                logE("js result = " + msg)
            }
        } else {
            mJSDelay = data
        }
    }


    open fun providerWebViewClient(): WebViewClient? {
        return null;
    }

    /**
     * 必须实现的
     */
    abstract fun providerWebView(): WebView?

    /**
     * 加载URL
     */
    open fun providerDefaultLoadUrl(): String {
        return ""
    }

    /**
     * 展示错误页面
     */
    abstract fun showErrorView()

    fun canGoBack(): Boolean {
        return providerWebView()?.canGoBack() ?: false
    }

    fun goBack(): Boolean {
        // The dialog is dismissed first. A true result means the WebView navigated back and the
        // caller should consume the back press; false means it has no history.
        dismissMRequestDialog()

        return if (canGoBack()) {
            providerWebView()?.goBack()
            true
        } else {
            false
        }
    }

}
