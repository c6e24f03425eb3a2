/*
 * Gives the update and download calls their own OkHttp client, 15-second timeouts and Retrofit. A
 * progress interceptor is bound to the callback given at construction, so each instance reports to
 * one callback. The three methods only return the Rx streams from UpdateApi, and nothing runs
 * until they are subscribed.
 */
package valvavik.cocc.cocc_cdids.http.download

import io.reactivex.Flowable
import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ResponseData
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import valvavik.cocc.cocc_cdids.config.Constant
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

class DownloadHttpRepository constructor(callBack: DownloadCallBack) {

    private val timeout: Int = 15
    /**
     * The logger is added first, which makes it the outer interceptor, so it sees the response
     * after the progress wrapper has been applied.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> logI(message, "download_http") })
            .setLevel(HttpLoggingInterceptor.Level.BODY)
    ).addInterceptor(ProgressInterceptor(callBack))
        .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .build()

    private val businessRetrofit = Retrofit.Builder()
        .baseUrl(Constant.server("https://backend.example/"))
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create())).build()


    /**
     * Created once per instance, on first use.
     */
    private val api: UpdateApi by lazy { businessRetrofit.create(UpdateApi::class.java) }


    fun download(url: String): Flowable<ResponseBody> {
        return api.downloadApk(url)
    }

    /**
     * The version check shares the progress client, so its body is also reported to the callback
     * whenever it has a known length.
     */
    fun checkUpdate(mobile: String?): Observable<ResponseData<UpdateAppRep>> {
        return api.updateVersion(mobile)
    }

    fun downloadLocalMapResource(url:String): Flowable<ResponseBody> {
        return api.downloadLocalMapResource(url)
    }
}
