package valvavik.cocc.cocc_cdids.thirdpay

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject
import valvavik.cocc.cocc_cdids.utils.AlipayZeroSdk
import java.net.URLDecoder

/**
 * Alipay payment and authorisation for [activity] without the Alipay SDK: the signed order or
 * authorisation string from the server is handed to the Alipay client through its URL scheme,
 * and the answer is given when the user comes back to [activity]. Both fail with "请先安装支付宝"
 * when the client is not installed. Subscribe on the main thread.
 */
class AliPayHelper(private val activity: Activity) {

    /**
     * Pays the order [orderInfo] in the Alipay client. Emits the order's out_trade_no once the
     * user is back, for the caller to ask the server whether it was paid (the client tells the
     * app nothing: only the server knows the outcome).
     */
    fun payOrder(orderInfo: String): Observable<String> =
        openAlipay(Uri.parse("alipays://platformapi/startapp?appId=20000125&orderSuffix=" + Uri.encode(orderInfo))) {
            // Runs only once the user is back, so an order string without out_trade_no still opens
            // Alipay and fails with this error afterwards.
            outTradeNo(orderInfo) ?: throw IllegalArgumentException("支付订单缺少订单号")
        }

    /**
     * Authorises with the string [authInfo] signed by the server in the Alipay client's
     * authorisation page. Emits (resultStatus, auth code) once the user is back: ("9000", code)
     * when the client's answer (its return link, `…?auth_code=…`) reached [activity]'s intent,
     * otherwise ("6001", "") as Alipay reports an authorisation left unfinished.
     */
    fun auth2(authInfo: String): Observable<Pair<String, String>> {
        // authInfo goes in unchanged after '&', so its own parameter values must already be
        // URL-encoded; the whole page is then encoded once more as the url parameter.
        val page = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&$authInfo"
        return openAlipay(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(page))) {
            // activity.intent is the intent the activity was started with unless it was replaced
            // with setIntent, so a return link delivered another way is not seen here and gives
            // 6001.
            val code = activity.intent?.data?.getQueryParameter("auth_code")
            if (code.isNullOrEmpty()) Pair("6001", "") else Pair("9000", code)
        }
    }

    /**
     * Opens [uri] in the Alipay client and, when [activity] is resumed after it, emits [answer]
     * and completes. Completes without a value if [activity] is destroyed first.
     */
    private fun <T : Any> openAlipay(uri: Uri, answer: () -> T): Observable<T> = Observable.create { emitter ->
        if (!AlipayZeroSdk.hasInstalledAlipayClient(activity)) {
            emitter.onError(IllegalStateException(NOT_INSTALLED))
            return@create
        }
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            // Set by the pause that comes from leaving for Alipay, so a resume that happens before
            // Alipay opens gives no answer.
            private var left = false
            override fun onActivityPaused(a: Activity) {
                if (a === activity) left = true
            }

            override fun onActivityResumed(a: Activity) {
                if (a !== activity || !left) return
                // Unregistered before answering, so a later resume cannot emit a second time.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                try {
                    emitter.onNext(answer())
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                activity.application.unregisterActivityLifecycleCallbacks(this)
                // Destroyed before the user came back: no answer can be read, so the stream just
                // ends without a value.
                emitter.onComplete()
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        }
        activity.application.registerActivityLifecycleCallbacks(callbacks)
        // Disposing before the user is back stops the listening, and answer is then never called.
        emitter.setCancellable { activity.application.unregisterActivityLifecycleCallbacks(callbacks) }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No resume will follow, so the registration made above is undone here.
            activity.application.unregisterActivityLifecycleCallbacks(callbacks)
            emitter.onError(IllegalStateException(NOT_INSTALLED))
        }
    }

    /**
     * out_trade_no of an order string (`k=v&…`, values URL-encoded): a parameter of its own, or
     * inside the JSON of biz_content; null when it has none.
     */
    private fun outTradeNo(orderInfo: String): String? {
        val params = orderInfo.split('&').mapNotNull { pair ->
            val i = pair.indexOf('=')
            // Pairs without '=' or with an empty key are dropped; a repeated key keeps its last
            // value.
            if (i <= 0) null else pair.substring(0, i) to decode(pair.substring(i + 1))
        }.toMap()
        // Quotes around the value are stripped; an empty value falls through to biz_content.
        params["out_trade_no"]?.trim('"')?.takeIf { it.isNotEmpty() }?.let { return it }
        val biz = params["biz_content"] ?: return null
        return try {
            // optString gives "" for a missing key, which is taken as no out_trade_no.
            JSONObject(biz).optString("out_trade_no").takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            null
        }
    }

    private fun decode(value: String): String =
        try {
            // Also turns '+' into a space; a malformed % sequence throws IllegalArgumentException,
            // and the raw value is kept then.
            URLDecoder.decode(value, "UTF-8")
        } catch (e: IllegalArgumentException) {
            value
        }

    private companion object {
        const val NOT_INSTALLED = "请先安装支付宝"
    }
}
