/*
 * Shows a metro map page in a WebView, loaded from a downloaded folder when its index.html exists
 * and otherwise from the bundled assets, with language and server passed as query parameters.
 * initWeb sets up the settings, the JsInteraction bridge named "android" and the client before
 * loadData loads the page. Native calls reach the page through exeJS, which calls its
 * appToH5WithData function. A route sent before the page is ready is kept in mJSDelay and sent
 * again when loading completes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.config.Constant
import valvavik.cocc.cocc_cdids.data.JsInteraction
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MapLocalViewModel
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import kotlinx.android.synthetic.main.fragment_map_local.*
import java.io.File

class MapLocalFragment : BaseFragment<MapLocalViewModel>() {

    companion object {
        fun newInstance(): MapLocalFragment {
            return MapLocalFragment()
        }
    }

    /**
     * Becomes true the first time a page finishes at full progress; nothing in this class sets it
     * back to false.
     */
    private var isPageReady = false
    /**
     * Holds at most one pending payload: a second early route overwrites the first.
     */
    private var mJSDelay: String? = null
    var mTitleListener: OnTitleListener? = null

    override fun providerViewModel(): Class<MapLocalViewModel>? = MapLocalViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        initWeb()
    }

    override fun loadData() {
        super.loadData()
        // A stored path /x gives /x/index.html; if that file is missing, the asset page is used
        // instead.
        var filePath = "${SpHelper.getInstance().getLocalMapPath()}/index.html"
        if (!File(filePath).exists()) {
            filePath = mLocalOriginPath
        }
        logI("map path = $filePath")
        // The page loads its lines from the app's server, which the server setting may move.
        wb_map_local.loadUrl("file://${filePath}?language=${LanguageUtil.getCurLanguage()}&server=${Uri.encode(Constant.server("https://backend.example/"))}")

        with(activity) {
            if (this is MainActivity) showOpenNotificationDialog()
        }
    }

    private val mLocalOriginPath = "/android_asset/html/index.html"

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        with(wb_map_local.settings) {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            setSupportZoom(true)
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
            domStorageEnabled = true
            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            userAgentString = "cdmetro://"

            // The bridge is added only while the fragment is attached, because JsInteraction
            // receives both the activity and this fragment.
            activity?.run {
                wb_map_local.addJavascriptInterface(JsInteraction(this, this@MapLocalFragment), "android")
            }
        }

        wb_map_local.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Web links open through an ACTION_VIEW intent, and a missing handler is only
                // logged; returning true keeps the WebView from loading them itself.
                if ((url?.startsWith("http://") == true) || (url?.startsWith("https://") == true)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        logE("未安装相应app，${url}${e.message}")
                    }
                    return true
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        logE("未安装相应app，${url}${e.message}")
                    }
                    // Only the map's own local pages load here.
                    if (url?.startsWith("file:") != true) return true
                }
                // The default result lets file: URLs load inside the WebView.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The request dialog is dismissed in onPageFinished at full progress, or in
                // goBack.
                showMRequestDialog()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // onPageFinished can fire before loading completes, so readiness waits for
                // progress 100.
                if ((view?.progress ?: 0) >= 100) {
                    dismissMRequestDialog()
                    isPageReady = true
                    logE("js delay = ${mJSDelay}")
                    if (mJSDelay != null)
                        wb_map_local.evaluateJavascript("javascript:appToH5WithData('${mJSDelay}')") {
                            logE("js delay result = $it")
                        }
                    mJSDelay = null
                }
            }
        }
    }

    override fun onPause() {
        wb_map_local.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        wb_map_local.onResume()
    }

    private fun exeJS(type: String, data: String) {
        // data is inserted unquoted, so it must already be JSON; for example, type t with data {}
        // gives {"type":"t","data":{}}, which is then wrapped in single quotes for the script.
        val param = "{\"type\":\"$type\",\"data\":$data}"
        logE(param)
        // Only route updates are queued for replay; the script below is evaluated in every case.
        if (!isPageReady && type == "updateMetroMap") mJSDelay = param
        wb_map_local.evaluateJavascript("javascript:appToH5WithData('${param}')") {
            logE("js result = $it")
        }
    }

    fun canGoBack() = wb_map_local.canGoBack()

    fun goBack(): Boolean {
        // The dialog closes even when there is no history; the result is true only if the WebView
        // took the back step.
        dismissMRequestDialog()
        if (wb_map_local.canGoBack()) {
            wb_map_local.goBack()
            return true
        }
        return false
    }

    fun showRouter(start: String, end: String) {
        // Start A and end B give {"startStationName":"A","endStationName":"B"} as data.
        exeJS("updateMetroMap", "{\"startStationName\":\"$start\",\"endStationName\":\"$end\"}")
    }

    override fun providerLayoutId() = R.layout.fragment_map_local

    fun addCollection(stationCodes: String, stationNames: String) {
        // Does nothing while mViewModel is null.
        mViewModel?.addCollectionLine(stationCodes, stationNames)
    }

    fun setLocationToWeb() {
        // Sends the coordinates LocationUtil holds at call time; this type is never queued for
        // replay.
        exeJS("getAroundTheStation", "{\"longitude\":${LocationUtil.longitude},\"latitude\":${LocationUtil.latitude}}")
    }

    fun setOnTitleListener(listener: OnTitleListener) {
        mTitleListener = listener
    }
}
