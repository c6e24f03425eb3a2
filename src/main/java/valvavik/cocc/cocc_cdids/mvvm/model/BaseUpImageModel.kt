package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.config.Constant
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import com.qiniu.android.common.AutoZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager

/**
 * Not a BaseModel, so getToken takes its own overTime as loginOverTime.
 */
open class BaseUpImageModel {
    /**
     * Built once on first upload; AutoZone lets the SDK choose the storage region, asking the zone
     * server that the metro.server setting moves like every other server of the app.
     */
    private val mUploadManager by lazy {
        val zone = AutoZone().apply { ucServer = Constant.server(ucServer).trimEnd('/') }
        UploadManager(
            Configuration.Builder()
                .zone(zone)
                .useHttps(zone.ucServer.startsWith("https"))
                .build()
        )
    }

    fun getToken(
        networkErrorHandle: () -> Unit, su: MConsumer<ResponseData<Map<String, String>>>,
        error: ErrorConsumer, loginOverTime: MutableLiveData<Boolean>
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.getQiNiuToken(
                UserManager.instance.appToken
            ).transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(su, error)
        }

    }

    /**
     * Despite its name this hands off to put with a completion handler. Missing bytes are refused
     * by the SDK as an invalid argument, which reaches the handler as a failure.
     */
    fun syncUpload(token: String, byteArray: ByteArray?, upCompletionHandler: UpCompletionHandler) {
        // Stars from a masked number are stripped; with no user the key starts with "null".
        val phone = UserManager.instance.user?.mobile?.replace("*", "")
        // Key is phone plus the current milliseconds, e.g. "1381234" + "1700000000000".
        mUploadManager.put(
            byteArray, "$phone${System.currentTimeMillis()}",
            token, upCompletionHandler, null
        )
    }


}
