package valvavik.cocc.cocc_cdids.http

import android.os.Build
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.getDeviceUUID
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import com.google.gson.g
import f.a.a.h
import f.n
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.a.a_2

/**
 *
 * @Description:     http请求
 */
class HttpRepository private constructor() {
    /**
     * Timeout in seconds, applied to all three timeout settings below.
     */
    private val timeout: Long = 5
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .a(Interceptor { chain ->
            val request = chain.a()
            // Every request is rebuilt with these headers, keeping the original method and body. A
            // missing token or user id is sent as an empty value rather than leaving the header
            // out.
            chain.proceed(
                request.f().b("source", "TRANSIT-CLIENT")
                    .b("token", UserManager.instance.appToken.getValueWithDefault(R.string.empty))
                    .b("system", "android")
                    .b("appVersion", 202109012.toString())
                    .b("deviceId", getDeviceUUID())
                    .b("user", "external")
                    .b("vendor", Build.MANUFACTURER + Build.MODEL)
                    .b("system-version", Build.VERSION.RELEASE)
                    .b("userid", UserManager.instance?.user?.userId ?: "")
                    .b("language", LanguageUtil.curLanguage)
                    .method(request.b(), request.d()).b()
            )
        }
        )
        .a(a_2(a_2.b_2 { message -> logI(message, "ehttp") }).a(a_2.a_3.BODY))
        .a(timeout, TimeUnit.SECONDS)
        .b(timeout, TimeUnit.SECONDS)
        .c(timeout, TimeUnit.SECONDS)
        .b()

    /**
     * Both this client and the download client use the same base URL.
     */
    private val businessRetrofit: n = n.a_2()
        .a("https://backend.example/")
        .a(okHttpClient)
        .a(h.a())
        .a(f.b.a.a_2.a(g().a().b())).a()

    private fun getApi(): valvavik.cocc.cocc_cdids.http.Api {
        return businessRetrofit.a(Api::class.java)
    }

    /**
     * Holder object so the single instance is created on first access to instance, since the
     * constructor is private.
     */
    private object EHttpClientHolder {
        val holder = HttpRepository()
    }

    companion object {
        val instance: HttpRepository = EHttpClientHolder.holder

    }

    /**
     * The Api proxy is built once on first use and shared afterwards.
     */
    val apiClass by lazy { getApi() }

    /**
     * 有需要进行网络判断的请求
     * @param networkErrorHandle 没网络之后处理
     * @param normalHandle 有网络正常处理
     */
    fun getApiClassWithNetwork(networkErrorHandle: () -> Unit, normalHandle: (Api) -> Unit) {
        // Only one of the two callbacks runs, chosen by connectivity at call time; a request can
        // still fail later if the network drops.
        if (isNetWorkIsConnected(this)) {
            normalHandle.invoke(apiClass)
        } else {
            networkErrorHandle()
        }
    }
}
