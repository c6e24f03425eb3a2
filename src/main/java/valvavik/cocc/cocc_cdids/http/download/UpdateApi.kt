package valvavik.cocc.cocc_cdids.http.download

import a.a.d_2
import a.a.k
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.http.ResponseData
import f.c.f_2
import f.c.t
import f.c.w
import f.c.x
import okhttp3.ResponseBody

/**
 * The two download calls take a full URL and stream the body rather than buffering it whole.
 */
interface UpdateApi {

    /**
     * 下载APK
     */
    @f_2
    @w
    fun downloadApk(@x url: String): d_2<ResponseBody>

    /**
     * 下载本地地图资源
     */
    @f_2
    @w
    fun downloadLocalMapResource(@x url:String):d_2<ResponseBody>

    /**
     * 升级版本
     */
    @f_2(a = "op/version")
    fun updateVersion(
        @t(a = "mobile") mobile: String?,
        @t(a = "platform") platform:String = "android",
        @t(a = "version") version: Int = 202109012
    ): k<ResponseData<UpdateAppRep>>


}
