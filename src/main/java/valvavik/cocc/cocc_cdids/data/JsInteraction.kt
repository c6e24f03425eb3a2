/*
 * Connects a WebView page's JavaScript to the hosting Android Activity and an optional Fragment,
 * so the page can navigate, save images, share content and read user and app data. h5ToAppWithData
 * handles most requests: it reads a JSON envelope, picks an action from its "type" string, takes
 * the payload from "data", and answers with a JSON string whose code is 200 or 500. JavaScript
 * bridge calls run on a background thread, so any step that touches views or fragment state is
 * posted through runOnUiThread, while activity launches are made directly. Every method shares the
 * held context and fragment, and commands meant for a specific fragment class do nothing when the
 * fragment is another type or null.
 */
package valvavik.cocc.cocc_cdids.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.TextView

import androidx.fragment.app.Fragment

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.extentions.getDeviceUUID
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ArriveNoticeActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ExchangeMineActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.JourneyShareActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MapSearchActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodManagerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.TravelInvestigationActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MachineVerifyFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MapLocalFragment
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import valvavik.cocc.cocc_cdids.utils.ShareUtil

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

import org.json.JSONObject

/**
 * context is used to launch and finish screens and to reach the UI thread; fragment is null unless
 * the page lives inside a map or verification fragment, and the branches that need it check its
 * class first.
 */
class JsInteraction(val context: Activity, val fragment: Fragment? = null) {

    @JavascriptInterface
    fun h5ToAppWithData(arg: String): String {
        logE("arg=$arg,", "web")
        // The envelope is parsed before the try block, so an arg that is not JSON throws out of
        // this method instead of producing a code-500 reply.
        val jb = JSONObject(arg)
        val type = jb.optString("type")
        // optString returns "" for a missing key, so data is never null; for an object payload it
        // holds the object's JSON text, which the branches parse again with JSONObject(data).
        val data = jb.optString("data")
        try {
            type?.let {
                when (it) {
                    "savePictureWithBase64" -> {
                        // saveImage returns null on any failure, so a null result or a file that
                        // does not exist both produce the failure toast and a code-500 reply.
                        val file: File? = saveImage(data)
                        if (file == null || !file.exists()) {
                            toast(getStringWithStringDefault(R.string.js_save_failure))
                            return "{\"code\":500}"
                        } else {
                            // The toast and the scanner broadcast are posted to the UI thread, so
                            // the method goes on to return the code-200 reply without waiting for
                            // them.
                            context.runOnUiThread {
                                toast(getStringWithStringDefault(R.string.js_save_success))
                                // Broadcasting the file update to MediaStore so it gets visible in Gallery
                                val uri = Uri.fromFile(file)
                                MyApplication.getInstance().sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        uri
                                    )
                                )
                            }
                        }
                    }
                    "toastMessage" -> {
                        // A payload without "message" shows an empty toast.
                        val message = JSONObject(data).optString("message")
                        toast(message)
                    }
                    "metroCrowdedDegree" -> {
                        WebArgs(
                            WebActivity.crowdUrl,
                            context.getString(R.string.crowd)
                        ).launch(context)
                    }

                    "metroByBus" -> {
                        // MainArgs(2) is launched through the application instance rather than
                        // this activity, and the tab bar is then shown if the host is
                        // MainActivity.
                        MainArgs(2).launch(MyApplication.getInstance())
                        context.runOnUiThread {
                            (context as? MainActivity)?.run {
                                toggleBottomNavBar(true)
                            }
                        }
                    }
                    "metroStationDetail" -> {
                        val stationNo = JSONObject(data).optString("stationNo")
                        val intent = Intent(context, StationDetailActivity::class.java)
                        // StationItem is built from the station number alone and passed as a
                        // Serializable extra under the key "station".
                        intent.putExtra("station", StationItem(stationNo) as Serializable)
                        context.startActivity(intent)
                    }

                    /*地图跳转到web地图后， app控制底部tab栏是否显示*/
                    "toggleAppTabBar" -> {
                        context.runOnUiThread {
                            (context as? MainActivity)?.run {
                                // The payload text is only searched for the substring "true", so
                                // {"show":true} shows the bar and any text without "true" hides
                                // it.
                                toggleBottomNavBar(data.contains("true"))
                            }
                        }
                    }
                    "toggleAppNavBar" -> {
                        (fragment as? MapLocalFragment)?.let {
                            // Nothing happens if the fragment has no mTitleListener; the same
                            // substring test on data picks showTitle or hideTitle.
                            it.mTitleListener?.let { title ->
                                context.runOnUiThread {
                                    if (data.contains("true")) {
                                        title.showTitle()
                                    } else {
                                        title.hideTitle()
                                    }
                                }
                            }
                        }
                    }
                    "openUrl" -> {
                        // A missing "url" gives an empty string here; if no app can handle the
                        // parsed URI, startActivity throws and the catch below turns that into a
                        // code-500 reply.
                        val url = JSONObject(data).optString("url")
                        context.apply {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                    "getAroundTheStation" -> {
                        (fragment as? MapLocalFragment)?.let {
                            context.runOnUiThread {
                                it.setLocationToWeb()
                            }
                        }
                    }
                    "shareRoute" -> {
                        val jo = JSONObject(data)
                        val startStationName = jo.optString("startStationName")
                        val endStationName = jo.optString("endStationName")
                        // Route sharing needs a logged-in user; otherwise only a short toast is
                        // shown and the reply is still code 200.
                        if (UserManager.getInstance().isLogIn()) {
                            context.startActivityWithBundle(JourneyShareActivity::class.java, Bundle().apply {
                                putString("startStation", startStationName)
                                putString("endStation", endStationName)
                            })
                        } else {
                            toastShort(R.string.not_logged_in)
                        }
                    }
                    "getAppInfo" -> {
                        // Answers directly with a fixed app version and build number, the SDK
                        // level, the device UUID and "brand_model" (for example "Pixel_Pixel 6").
                        return """{"code":200,"data":{"appVersion":"3.0.1","phoneVersion":"${Build.VERSION.SDK_INT}","appBuild":"202109012","appSystem":"Android","deviceId":"${getDeviceUUID()}","vendor":"${Build.BRAND}_${Build.MODEL}","environment":"${if ("cdProduct" == "cdTest") "test" else "product"}"}}"""
                    }
                    "travelReverse" -> {
                        val jo = JSONObject(data)
                        val paramArr = jo.optJSONArray("paramArr")
                        val intent = Intent(context, TravelInvestigationActivity::class.java)
                        // The parameter array travels as its JSON text under the extra "data".
                        intent.putExtra("data", paramArr.toString())
                        context.startActivity(intent)
                    }
                    "arrivalReminder" -> {
                        //到站提醒
                        val jo = JSONObject(data)
                        val paramArr = jo.optJSONArray("paramArr")
                        context.apply {
                            val intent =  //未登录，去登录
                                 if (UserManager.getInstance().isLogIn())
                                    Intent(this, ArriveNoticeActivity::class.java)
                                 else Intent(this, LoginActivity::class.java)
                            // The extra is added only when the array has at least one element.
                            if(paramArr.length()>0){
                                intent.putExtra("data", paramArr.toString())
                            }
                            startActivity(intent)
                        }
                    }
                    "toThisPlace" -> {
                        //去这里，传过来目的站名称
                        val jo = JSONObject(data)
                        val destination = jo.optString("stationName")
                        // Before any navigation, a missing or empty stationName returns code 500
                        // with an explanation.
                        if (destination.isNullOrEmpty()) {
                            return "{\"code\":500,\"data\":\"stationName is empty\"}"
                        }
                        context.runOnUiThread {
                            context.startActivityWithBundle(MapSearchActivity::class.java, Bundle().apply {
                                // The destination name is passed to MapSearchActivity under the
                                // key "sport".
                                putString("sport", destination)
                            })
                        }
                    }
                    //收藏路线
                    "collectionRoutes" -> {
                        // When the fragment is not a MapLocalFragment the request is ignored and
                        // the method still replies with code 200.
                        if (fragment is MapLocalFragment) {
                            //收藏路线，stationNos，stationNames
                            val jo = JSONObject(data)
                            val metroNo = jo.optString("stationNos")
                            val metroName = jo.optString("stationNames")
                            context.runOnUiThread {
                                fragment.addCollection(metroNo, metroName)
                            }
                        }
                    }
                    //更新H5地图文本语言显示
                    "updateH5Language" -> {
                        // Returns the current language code so the page can localise its map text.
                        val languageResult = """{"code":200,"data":"${LanguageUtil.getCurLanguage()}"}"""
                        return languageResult
                    }
                    "machineVerificationCallBack" -> {
                        //机器验证
                        if (fragment is MachineVerifyFragment) {
                            val jo = JSONObject(data)
                            val sessionId = jo.optString("sessionId")
                            val sig = jo.optString("sig")
                            val token = jo.optString("token")
                            // If any of the three fields is empty, the method returns code 200 at
                            // once and verifyResult is never called.
                            if (sessionId.isNullOrEmpty() || sig.isNullOrEmpty() || token.isNullOrEmpty()) {
                                return "{\"code\":200}"
                            } else {
                                context.runOnUiThread {
                                    fragment.verifyResult(sessionId, sig, token)
                                }
                            }

                        }
                    }
                    else -> {
                        // An unrecognised type returns code 500 before the shared success reply is
                        // reached.
                        return "{\"code\":500,\"data\":\"type is not exist\"}"
                    }
                }
                // Gives the let block a non-null result, so the elvis return after it is skipped
                // for every handled type.
                Unit
            } ?: return "{\"code\":500,\"data\":\"type is not exist\"}"
        } catch (e: Exception) {
            // Any exception thrown inside a branch becomes a code-500 reply whose data holds the
            // exception's toString text.
            return "{\"code\":500,\"data\":\"something error, msg = $e\"}"
        }

        // Branches that do not return early, including launches that only start screens, reach
        // this generic success reply.
        return "{\"code\":200,\"data\":{}}"
    }

    private fun saveImage(imgData: String): File? {
        return try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on bad input, which the
            // catch turns into a null result.
            val bytes = Base64.decode(imgData, Base64.DEFAULT)

            // Images go to the shared public Pictures directory, which is created first if it does
            // not exist yet.
            val path: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (!path.exists()) {
                path.mkdirs()
            }
            // The name uses the current time in milliseconds, so each save writes a new file
            // unless two saves happen in the same millisecond; the ".jpg" suffix is used whatever
            // the decoded bytes contain.
            val imageFile = File(path, "cdmetro-" + System.currentTimeMillis() + ".jpg")
            val out = FileOutputStream(imageFile)

            // The decoded bytes are written unchanged, with no re-encoding or check of the format.
            out.write(bytes)
            out.flush()
            out.close()
            imageFile
        } catch (e: Exception) {
            e.printStackTrace()
            // A null result tells h5ToAppWithData that the save failed.
            null
        }
    }

    @JavascriptInterface
    fun getAppInfo(arg: String?): String? {
        // Gives one value for the key the page asks for; an unknown key, or a null one, returns an
        // empty string.
        return when (arg) {
            "version" -> {
                202109012.toString()
            }
            "token" -> {
                UserManager.getInstance().getAppToken()
            }
            "mobile" -> {
                // An empty string stands for both a logged-out user and a user without that field.
                UserManager.getInstance().getUser()?.mobile ?: ""
            }
            "userId" -> {
                UserManager.getInstance().getUser()?.userId ?: ""
            }
            else -> {
                ""
            }
        }
    }

    @JavascriptInterface
    fun turnToActivity(arg: String?): Boolean {
        // Returns true when arg names a known destination and false otherwise, so the page can
        // tell whether anything happened.
        when (arg) {
            "qrcode" -> {
                MainArgs(2).launch(context)
            }
            "reward" -> {
                context.apply {
                    val intent = Intent(this, ExchangeMineActivity::class.java)
                    intent.putExtra("reward", true)
                    startActivity(intent)
                }
            }
            "pay_method" -> {
                context.apply {
                    startActivity(Intent(this, PaymentMethodManagerActivity::class.java))
                    // The web screen is finished after launching, so pressing back does not return
                    // to it.
                    finish()
                }
            }
            "login" -> {
                context.apply {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
            "main" -> {
                context.apply {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
            else -> return false
        }
        return true
    }

    @JavascriptInterface
    fun setTitle(title: String?) {
        (context as? WebActivity)?.run {
            // Only a WebActivity host has its title changed; for any other activity the call is
            // ignored.
            findViewById<TextView>(R.id.tv_title)?.text = title
        }
    }

    @JavascriptInterface
    fun clickBack(isHome: Boolean) {
        // isHome true closes the activity outright, while false goes through the normal back
        // handling so any back logic of the activity still runs.
        if (isHome)
            context.finish()
        else
            context.onBackPressed()
    }

    @JavascriptInterface
    fun share(shareType: Int, contentType: Int, content: String): Boolean {
        // The three-argument form exists for pages that share without a title and forwards a null
        // title.
        return share(shareType, contentType, content, null)
    }

    @JavascriptInterface
    fun share(shareType: Int, contentType: Int, content: String, title: String? = null): Boolean {
        // Returns false when ShareUtil has no instance; otherwise it returns whatever ShareUtil
        // reports.
        return ShareUtil.getInstance()?.share(shareType, contentType, content, title) ?: false
    }

    @JavascriptInterface
    fun openUrl(url: String?): Unit {
        // Unlike the "openUrl" type in h5ToAppWithData, a null or empty URL is ignored here
        // instead of being launched.
        url?.let {
            if (it.isNotEmpty()) {
                context.apply {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
        }

    }
}
