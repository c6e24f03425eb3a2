package valvavik.cocc.cocc_cdids.http.download

import a.a.d_2
import a.a.k
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.http.ResponseData
import com.google.gson.g
import f.a.a.h
import f.n
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.a.a_2

/**
 * A new client is built for each instance, so the callback is bound to every download made through
 * it.
 */
class DownloadHttpRepository constructor(callBack: DownloadCallBack) {

    /**
     * Longer than the 5 second timeout in HttpRepository, to leave room for large file transfers.
     */
    private val timeout: Int = 15
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().a(
        a_2(a_2.b_2 { message -> logI(message, "download_http") })
            .a(a_2.a_3.BODY)
    ).a(ProgressInterceptor(callBack))
        .a(timeout.toLong(), TimeUnit.SECONDS)
        .b(timeout.toLong(), TimeUnit.SECONDS)
        .c(timeout.toLong(), TimeUnit.SECONDS)
        .b()

    private val businessRetrofit = n.a_2()
        .a("https://backend.example/")
        .a(okHttpClient)
        .a(h.a())
        .a(f.b.a.a_2.a(g().a().b())).a()


    private val api: UpdateApi by lazy { businessRetrofit.a(UpdateApi::class.java) }


    /**
     * The full URL replaces the base URL, so files can be fetched from any host.
     */
    fun download(url: String): d_2<ResponseBody> {
        return api.downloadApk(url)
    }

    fun checkUpdate(mobile: String?): k<ResponseData<UpdateAppRep>> {
        return api.updateVersion(mobile)
    }

    fun downloadLocalMapResource(url:String): d_2<ResponseBody> {
        return api.downloadLocalMapResource(url)
    }
}
