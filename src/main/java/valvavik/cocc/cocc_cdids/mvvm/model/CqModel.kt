package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.CqQrCodeData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * 重庆地铁：乘车码种子、注册说明、注册开通。
 * The seed and the registration need a logged-in user, so both report login expiry through
 * overTime; the registration text is plain app configuration.
 */
class CqModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    companion object {
        /**
         * op/app-config key whose content is the text shown before registering for the CQ code
         */
        const val registerTextKey = "cqMetroRegisterText"
    }

    /**
     * 获取重庆乘车码种子
     * The data may still be null inside the response; callers check it.
     */
    @Suppress("UNCHECKED_CAST")
    fun getQrCodeSeedDataCq(): Observable<ResponseData<CqQrCodeData>> {
        // The raw response type is cast unchecked; callers must still check that the data inside
        // it is not null. A login expiry is reported through overTime.
        return (HttpRepository.instance.apiClass.getQrCodeSeedCq() as Observable<ResponseData<CqQrCodeData>>)
            .transformThreadAndFlatMapLogin(overTime)
    }

    /**
     * 获取重庆注册说明文字
     * Emits the configured text, or "" when the key is not configured (callers then keep their own
     * default text). A failure code from the server fails the stream with its message.
     */
    fun getRegisterTextCq(): Observable<String> {
        return HttpRepository.instance.apiClass.getAppConfig(registerTextKey)
            .map { response ->
                if (response == null || response.code != ResponseData.STATUS_SU) {
                    // A null response fails the stream with a null message.
                    throw Throwable(response?.msg)
                }
                // The first entry with this key is used. Missing data, a missing key or a null
                // content all give "", not an error.
                response.data?.firstOrNull { it.key == registerTextKey }?.content ?: ""
            }
            .transformThread()
    }

    /**
     * 注册开卡（开通重庆乘车码），成功后返回更新后的用户信息
     */
    @Suppress("UNCHECKED_CAST")
    fun registerOpenCq(): Observable<ResponseData<UserInfo>> {
        // This has the same login-expiry handling as the seed. The updated user info is in data.
        return (HttpRepository.instance.apiClass.registerOpenCq() as Observable<ResponseData<UserInfo>>)
            .transformThreadAndFlatMapLogin(overTime)
    }
}
