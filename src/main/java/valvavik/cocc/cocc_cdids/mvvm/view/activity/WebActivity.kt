/*
 * Shows one web page described by WebArgs, and keeps a process-wide set of page URLs in the
 * companion object that setUrl refreshes from HomeIndex data. getBundleData fills args, and
 * initWidget and initWeb act on the page only once args is set. initWidget wires the buttons and
 * configures the WebView through initWeb. It then adapts the layout for home, share and
 * station-navigation modes, appends the language parameter and loads the page. The WebView clients
 * send non-http links to other apps, reject SSL errors and drive the progress bar; file-chooser
 * results return through uploadMessage and onActivityResult under request code 100. Volunteer
 * pages also get an AMap location client and a cookie wipe on destroy, and share pages draw the
 * WebView into a bitmap for sharing.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.HomeIndex
import valvavik.cocc.cocc_cdids.data.JsInteraction
import valvavik.cocc.cocc_cdids.extentions.html
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.utils.ShareUtil

import com.amap.api.location.AMapLocationClient

import kotlinx.android.synthetic.main.activity_web.*

/**
 * desc: web webview
 */
class WebActivity : BaseActivity<BaseViewModel>() {

    // Stays null when deserialization fails in getBundleData; every later use goes through ?., so
    // in that case no URL is loaded and back and geolocation fall back to defaults.
    private var args: WebArgs? = null
    // Created only when args.isVolunteer is true, and stopped, destroyed and nulled in onDestroy
    // under the same condition.
    private var mVolunteerClient: AMapLocationClient? = null



    // At most one pending file-chooser callback is held; it must be answered once, with null
    // meaning no file, and then cleared, which onShowFileChooser and onActivityResult both do.
    var uploadMessage: ValueCallback<Array<Uri>>? = null

    // These vars live in the companion, so one update through setUrl changes the URL for every
    // later WebActivity in the process.
    companion object {
        /**
         * 扫码 数字证书 核验
         */
        const val mMachineVerifyUrl = "https://h5.example/op/chengduH5/verification/index.html"

        /**
         * 下面的url从首页获取，默认初始值只是做预防处理
         */
        // 注意事项
        private var passengerUrl = "https://h5.example/op/page/#/travelinstruction"
        // 码上问答
        var codeQuestionUrl = "https://h5.example/op/page/#/commonproblem-code"
        // 我的问答
        var myQuestionUrl = "https://h5.example/op/page/#/commonproblem-account"
        // 群体特征
        var crowdUrl = "https://h5.example/op/page/#/crowd-map"
        // 用户协议
        var userProtocolUrl = "https://h5.example/op/page/#/useragreement"
        // 隐私政策
        var userPrivacyUrl = "https://h5.example/op/page/#/privacyagreement"
        // 乘客公告url
        var noticePublishUrl = "https://h5.example/op/page/#/notice_publish_login"
        // 积分规则
        var integralRuleUrl = "https://h5.example/op/page/#/integral-rules"
        // 乘车日历页
        var calendarUrl = "https://h5.example/op/page/#/check-calendar"
        // 行程分享页url
        var journeyShareUrl = "https://h5.example/op/page/#/stroke-share"
        // 乘客公共首末班车界面
        var busFirstLastUrl: String = "https://h5.example/op/page/#/firstlast"
        // 我是车站志愿者 界面
        var theVolunteerUrl = "https://assist.example/#/"
        // 文明出行
        var theSupervisorUrl = "https://review.example/#/"
        //我要开通刷脸乘车
        var theFaceOpenUrl = "https://h5.example/op/chengduH5/agreement/index.html#/face-swiping"

        /**
         * 判断url是否志愿者或督导员 H5
         * first 是否志愿者或督导员
         * second 是否志愿者
         */
        fun isVolunteerOrSupervisor(h5Url: String?): Pair<Boolean, Boolean> {
            if (h5Url.isNullOrEmpty()) return Pair(false, false)
            val isVolunteer = h5Url.contains(theVolunteerUrl)
            return (Pair(isVolunteer || h5Url.contains(theSupervisorUrl), isVolunteer))
        }

        /**
         * 获取首页 URL 刷新
         * 保证跳转最新链接
         */
        fun setUrl(index: HomeIndex) {
            // Each URL is replaced only when HomeIndex carries a non-null value that differs; a
            // null field keeps the previous or default URL, so nothing is ever cleared.
            if (passengerUrl != index.passengerNoticeUrl) {
                index.passengerNoticeUrl?.let { passengerUrl = it }
            }
            if (codeQuestionUrl != index.qrCodeQuestionUrl) {
                index.qrCodeQuestionUrl?.let { codeQuestionUrl = it }
            }
            if (myQuestionUrl != index.appQuestionUrl) {
                index.appQuestionUrl?.let { myQuestionUrl = it }
            }
            if (crowdUrl != index.crowdMapUrl) {
                index.crowdMapUrl?.let { crowdUrl = it }
            }
            if (userProtocolUrl != index.userAgreementUrl) {
                index.userAgreementUrl?.let { userProtocolUrl = it }
            }
            if (userPrivacyUrl != index.privacyAgreementUrl) {
                index.privacyAgreementUrl?.let { userPrivacyUrl = it }
            }
            if (noticePublishUrl != index.noticePublishLoginUrl) {
                index.noticePublishLoginUrl?.let { noticePublishUrl = it }
            }
            if (integralRuleUrl != index.integralRulesUrl) {
                index.integralRulesUrl?.let { integralRuleUrl = it }
            }
            if (calendarUrl != index.checkCalendarUrl) {
                index.checkCalendarUrl?.let { calendarUrl = it }
            }
            if (journeyShareUrl != index.strokeShareUrl) {
                index.strokeShareUrl?.let { journeyShareUrl = it }
            }
            if (busFirstLastUrl != index.stationStartEndTimeUrl) {
                index.stationStartEndTimeUrl?.let { busFirstLastUrl = it }
            }
            if (theVolunteerUrl != index.volunteerUrl) {
                index.volunteerUrl?.let { theVolunteerUrl = it }
            }
            if (theSupervisorUrl != index.civilizationSupervisorUrl) {
                index.civilizationSupervisorUrl?.let { theSupervisorUrl = it }
            }
            if (theFaceOpenUrl != index.bindFaceAgreementUrl) {
                index.bindFaceAgreementUrl?.let { theFaceOpenUrl = it }
            }
        }
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun isSetInnerLayoutFullScreen(): Boolean {
        try {
            // The call only takes effect before any WebView exists in the process; it lets draw()
            // render the whole document and not just the visible area, which
            // captureWebViewLollipop relies on for long screenshots. Failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.enableSlowWholeDocumentDraw()
            }
        } catch (ee: Exception) {
            logE("enableSlowWholeDocumentDraw has some error, e = ${ee.message}")
        }

        return super.isSetInnerLayoutFullScreen()
    }

    override fun initWidget() {
        // iv_back walks back through the WebView history via onBackPressed, while close and the
        // circular back button leave at once; the share buttons pass scene 0 or 1 to ShareUtil.
        setOnClickListener(
            iv_back, iv_close, iv_back_circle, iv_share_to_friend, iv_share_to_circle
        ) {
            when (it) {
                iv_back -> onBackPressed()
                iv_close -> finish()
                iv_back_circle -> finish()
                iv_share_to_friend -> screenCapture(0)
                iv_share_to_circle -> screenCapture(1)
            }
        }

        // Settings and clients are installed before the URL is rewritten and loaded, so the first
        // request already runs with them.
        initWeb()
        args?.let {
            // Home mode hides the ctl_web title area and lays the content under a transparent
            // status bar, leaving the circular button as the visible way back.
            if (it.home_info) {
                ctl_web.visibility = View.GONE
                //返回按钮
                iv_back_circle.visibility = View.VISIBLE
                //透明状态栏
                val window = window
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.statusBarColor = Color.TRANSPARENT
                supportActionBar?.hide()
            }
            if (it.isShare) {
                it.url = "${it.url}&inviteCode=${UserManager.instance.getUser()?.inviteCode}"
                logI(it.url, "分享url---")
            }
            val discover = it.discover
            if (discover != null) {
                //底部站点导航
                val lay = View.inflate(this, R.layout.web_bottom_layout, null)
                val tv_title = lay.findViewById<TextView>(R.id.tv_title_web_bottom)
                tv_title.text = discover.stationName
                val tv_title_desc = lay.findViewById<TextView>(R.id.tv_desc_web_bottom)
                if (discover.navigationDes.isNullOrEmpty()) {
                    tv_title_desc.visibility = View.GONE
                } else {
                    tv_title_desc.text = discover.navigationDes
                }
                lay.findViewById<TextView>(R.id.tv_to_here).setOnClickListener {
                    MainActivity.goMetroMapPage(this, null, discover.stationName)
                }
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                root_view_web.addView(lay, params)
            }

            tv_title.text = it.title

            it.url = "${it.url}${if (it.url.contains("?")) "&" else "?"}language=${LanguageUtil.getCurLanguage()}"
            loadUrl(it.url)
        }
    }

    private fun loadUrl(url: String) {
        // Any string not starting with "http" is treated as markup, converted by html() and
        // rendered with no base URL.
        if (url.startsWith("http")) {
            wb_content.loadUrl(url)
        } else {
            wb_content.loadDataWithBaseURL(null, url.html(), "text/html", "utf-8", null)
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        //志愿者界面需要地图定位
        if (args?.isVolunteer == true) {
            mVolunteerClient = AMapLocationClient(applicationContext)
            mVolunteerClient?.startAssistantLocation(wb_content)
        }

        // JavaScript is needed for the "android" bridge below; wide viewport with overview mode
        // fits pages to the screen width, and pinch zoom works without on-screen zoom buttons.
        wb_content.settings.javaScriptEnabled = true
        wb_content.settings.useWideViewPort = true
        wb_content.settings.loadWithOverviewMode = true
        wb_content.settings.builtInZoomControls = true
        wb_content.settings.setSupportZoom(true)
        wb_content.settings.displayZoomControls = false
        //网页加载 速度 + 缓存
        wb_content.settings.cacheMode = WebSettings.LOAD_DEFAULT
        wb_content.settings.setAppCacheEnabled(true)
        // File access is off while DOM storage is on; the compatibility mixed-content mode lets an
        // HTTPS page load some HTTP subresources.
        wb_content.settings.allowFileAccess = false
        wb_content.settings.domStorageEnabled = true

        wb_content.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        wb_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // The bridge is visible to every page this WebView shows, including pages reached by
        // following links.
        wb_content.addJavascriptInterface(JsInteraction(this@WebActivity), "android")

        wb_content.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // && binds tighter than ||, so this reads as two null-checked scheme tests.
                // http(s) links stay in this WebView, other schemes go to an external activity,
                // and a launch failure is only logged. Returning true in both branches means the
                // WebView never navigates on its own.
                if (url != null && url.startsWith("http://") || url != null && url.startsWith("https://")) {
                    view?.loadUrl(url)
                } else {
                    try {
                        //否则打开其他APP
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        logE("未安装相应app，" + url + e.message)
                    }
                }
                return true
            }


            // The bar appears at each page start and is hidden by onProgressChanged when progress
            // reaches 100.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                web_pb.visibility = View.VISIBLE
            }


            // Every SSL error is cancelled, so a page with a certificate problem never loads.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                //ssl 证书错误 不加载页面
                handler?.let {
                    handler.cancel()
                }
            }

        }

        wb_content.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The capture buttons are revealed only after a share page has fully loaded, so
                // screenshots are not taken of half-drawn content.
                if (newProgress == 100) {
                    //截屏分享界面
                    if (args?.isShare == true) {
                        web_screen_capture_layout.visibility = View.VISIBLE
                    }
                    web_pb.visibility = View.GONE
                }
                web_pb.progress = newProgress
            }

            //解决调用  <input type="file"> 不支持问题， onShowFileChooser
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // An earlier callback still waiting is answered with null first, so it is never
                // left unanswered.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback
                val intent = fileChooserParams?.createIntent()
                // A null chooser intent fails on !! and lands in this catch along with launch
                // failures; the callback is dropped and false is returned.
                try {
                    startActivityForResult(intent!!, 100)
                } catch (e: Exception) {
                    uploadMessage = null
                    toast("Cannot Open File Chooser")
                    return false
                }
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Permission is granted only when the requesting origin matches args.url by
                // scheme, host and port, and the false argument keeps the grant from being
                // retained.
                callback?.invoke(origin, args?.url?.let { isSameOrigin(origin, it) } == true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Alerts are confirmed without showing a dialog, and confirm dialogs are always
                // answered with cancel, so a page's confirm() returns false; returning true marks
                // both as handled.
                result?.confirm()
                return true
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                result?.cancel()
                return true
            }
        }
    }

    private fun isSameOrigin(origin: String?, url: String): Boolean {
        if (origin.isNullOrEmpty()) return false
        val o = Uri.parse(origin)
        val u = Uri.parse(url)
        return o.host != null && o.scheme == u.scheme && o.host == u.host && o.port == u.port
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only intent.data is read, so at most one Uri goes back; a cancelled chooser yields a
        // null intent or data and answers the page with null.
        if (requestCode == 100) {
            if (uploadMessage == null) return
            val result = intent?.data?.let { arrayOf(it) }
            uploadMessage?.onReceiveValue(result)
            uploadMessage = null
        }
    }

    override fun onBackPressed() {
        // In isNoBack mode, back leaves the activity immediately instead of walking the WebView
        // history.
        if (args?.isNoBack == true) {
            super.onBackPressed()
            return
        }
        if (wb_content.canGoBack()) {
            wb_content.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Forwarding the pause lets the WebView suspend its processing while the activity is in the
    // background; onResume undoes it.
    override fun onPause() {
        super.onPause()
        wb_content.onPause()
    }

    override fun onResume() {
        super.onResume()
        wb_content.onResume()
    }

    override fun getBundleData() {
        try {
            // On failure args stays null; see the field for what that disables.
            args = WebArgs.deserializeFrom(intent)
        } catch (e: Exception) {
            logE("web intent error, msg = $e")
        }
    }

    override fun onDestroy() {
        // CookieManager is process-wide, so leaving a volunteer page clears the cookies of every
        // WebView in the app, not only this one.
        if (args?.isVolunteer == true) {
            CookieManager.getInstance().run {
                removeSessionCookies(null)
                removeAllCookies(null)
                flush()
            }
            mVolunteerClient?.run {
                stopAssistantLocation()
                onDestroy()
            }
            mVolunteerClient = null
        }

        // The WebView is detached from its parent before destroy(), because destroy is meant to
        // run on a view already removed from the hierarchy.
        wb_content.parent?.let { (it as ViewGroup).removeView(wb_content) }
        wb_content.destroy()
        super.onDestroy()
    }

    private fun screenCapture(scene: Int) {
        // scene is passed through unchanged: 0 for the friend button and 1 for the circle button.
        val bitmap = captureWebViewLollipop(wb_content)
        ShareUtil.getInstance().shareImageToWx(bitmap, null, scene)
    }

    private fun captureWebViewLollipop(webview: WebView): Bitmap {
        // Height is contentHeight times scale, rounded; for example 1001 × 1.5 = 1501.5, plus 0.5
        // gives 1502 pixels. RGB_565 drops alpha and stores 2 bytes per pixel, so a 1080 × 5250
        // capture takes about 11 MB.
        val bitmap = Bitmap.createBitmap(
            webview.width,
            (webview.contentHeight * webview.scale + 0.5).toInt(),
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        webview.draw(canvas)
        return bitmap
    }

}
