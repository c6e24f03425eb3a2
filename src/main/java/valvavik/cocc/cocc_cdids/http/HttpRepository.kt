/*
 * Builds one shared HTTP stack for business calls: an OkHttp client that stamps identity headers
 * on each request and logs full bodies, with Retrofit, RxJava2 adapters and lenient Gson on top.
 * The Api proxy is created lazily and reached through the singleton instance;
 * getApiClassWithNetwork checks connectivity before handing it to a callback.
 */
package valvavik.cocc.cocc_cdids.http

import android.os.Build
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.getDeviceUUID
import valvavik.cocc.cocc_cdids.extentions.getValueWithDefault
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.utils.LanguageUtil
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import valvavik.cocc.cocc_cdids.config.Constant

/**
 *
 * @Description:     http请求
 */
class HttpRepository private constructor() {
    /**
     * The value is in seconds and is applied separately to connect, read and write, so a whole
     * call is not capped at 5 seconds.
     */
    private val timeout: Long = 5
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val request = chain.request()
            // The token, user id and language are read on every request, so later changes apply
            // without rebuilding the client. header() replaces any header of the same name set by
            // the Api. This interceptor is added before the logger, so the logs show these
            // headers.
            chain.proceed(
                request.newBuilder().header("source", "TRANSIT-CLIENT")
                    .header("token", UserManager.instance.appToken.getValueWithDefault(R.string.empty))
                    .header("system", "android")
                    .header("appVersion", 202109012.toString())
                    .header("deviceId", getDeviceUUID())
                    .header("user", "external")
                    .header("vendor", Build.MANUFACTURER + Build.MODEL)
                    .header("system-version", Build.VERSION.RELEASE)
                    .header("userid", UserManager.instance?.user?.userId ?: "")
                    .header("language", LanguageUtil.curLanguage)
                    .method(request.method(), request.body()).build()
            )
        }
        )
        .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> logI(message, "ehttp") }).setLevel(HttpLoggingInterceptor.Level.BODY))
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)
        .build()

    /**
     * Lenient Gson accepts slightly malformed JSON that strict parsing would reject with a
     * JsonSyntaxException.
     */
    private val businessRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(Constant.server("https://backend.example/"))
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create())).build()

    private fun getApi(): valvavik.cocc.cocc_cdids.http.Api {
        return businessRetrofit.create(Api::class.java)
    }

    /**
     * The JVM initializes this nested object on first access, which gives a lazy, thread-safe
     * singleton.
     */
    private object EHttpClientHolder {
        val holder = HttpRepository()
    }

    companion object {
        val instance: HttpRepository
            /**
             * JvmName stops the getter compiling to getInstance(), which would clash with the
             * function below.
             */
            @JvmName("instance") get() = EHttpClientHolder.holder
        fun getInstance() = instance

    }

    val apiClass by lazy { getApi() }

    /**
     * 有需要进行网络判断的请求
     * @param networkErrorHandle 没网络之后处理
     * @param normalHandle 有网络正常处理
     */
    fun getApiClassWithNetwork(networkErrorHandle: () -> Unit, normalHandle: (Api) -> Unit) {
        // The check runs once, on the calling thread, and whichever callback is chosen runs before
        // this returns.
        if (isNetWorkIsConnected(this)) {
            normalHandle.invoke(apiClass)
        } else {
            networkErrorHandle()
        }
    }
}
