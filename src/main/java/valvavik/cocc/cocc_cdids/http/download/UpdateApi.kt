/*
 * Declares the Retrofit calls for update checks and file downloads. Download URLs are passed whole
 * through @Url, resolved against the base URL and replacing it when absolute.
 */
package valvavik.cocc.cocc_cdids.http.download

import io.reactivex.Flowable
import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.http.ResponseData
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import okhttp3.ResponseBody

interface UpdateApi {

    /**
     * 下载APK
     */
    @GET
    @Streaming
    fun downloadApk(@Url url: String): Flowable<ResponseBody>

    /**
     * 下载本地地图资源
     */
    @GET
    @Streaming
    fun downloadLocalMapResource(@Url url:String):Flowable<ResponseBody>

    /**
     * 升级版本
     */
    @GET("op/version")
    fun updateVersion(
        @Query("mobile") mobile: String?,
        @Query("platform") platform:String = "android",
        @Query("version") version: Int = 202109012
    ): Observable<ResponseData<UpdateAppRep>>


}
