/*
 * Wraps the BwtYiiSdk singleton so the rest of the app can start the ride SDK, answer its
 * server-side signing requests and open its city and QR-code screens. initBwtYiiSdk sets debug
 * mode, server address and WeChat info, registers the auth and service-opening callbacks, and only
 * then calls initRideSdk. When the SDK fires either callback, the helper asks the app backend
 * through HttpRepository on the thread set up by transformThread and hands the returned fields
 * back to the SDK's listener. getCityList and getQrCode read the logged-in user from UserManager
 * on every call.
 */
package valvavik.cocc.cocc_cdids.thirdpay

import android.content.Context

import valvavik.cocc.cocc_cdids.BuildConfig
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.BwtYiiRegisterBean
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

import com.torderix.yisdk.BwtYiiSdk
import com.torderix.yisdk.yientity.YXCityInfo
import com.torderix.yisdk.yientity.YXOnGetCityCallBack
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack

/**
 * Private constructor, so the only instance is the one built by SingletonHolder and reached
 * through instance.
 */
class BwtYiiHelper private constructor() {
    companion object {
        private const val TAG = "BwtYiiHelper"

        val instance: BwtYiiHelper
            get() = SingletonHolder.holder
    }

    /**
     * The JVM builds this nested object on first access, so the helper is created lazily, at most
     * once, with class-loading synchronization.
     */
    private object SingletonHolder {
        val holder = BwtYiiHelper()
    }

    /**
     * 初始化不卡科技的sdk
     * */
    fun initBwtYiiSdk() {
        BwtYiiSdk.getInstance().apply {
            setDebug(false)
            setIPAddress("http://cgyx.torderix.com/ttsp/")
            // The third argument is 0 when the WX_MINI build flag is true and 2 otherwise.
            setWeChatInfo(
                MyApplication.instance.weChatId,
                "YOUR_WECHAT_MINI_PROGRAM_ID",
                if (BuildConfig.WX_MINI) 0 else 2
            )
        }
        // Both callbacks are registered before initRideSdk runs, so they are in place for any
        // request the SDK makes during or after init.
        registerYXOnAppAuthCallBack()

        registerYXOnAppDredgeCallBack()

        // The status is only logged; nothing here branches on a failed init.
        val status = BwtYiiSdk.getInstance().initRideSdk(
            MyApplication.instance,
            "YOUR_APP_ID",
            "YOUR_APP_SECRET",
            "YOUR_RSA_PUBLIC_KEY"
        )
        "initRideSdkResult----$status".logI(TAG)
    }

    /**
     * 应用授权的回调
     * */
    private fun registerYXOnAppAuthCallBack() {
        BwtYiiSdk.getInstance()
            .registerYXOnAppAuthCallBack { random, version, sequence, userId, back ->
                val api = HttpRepository.instance.apiClass
                // The SDK's random, version, sequence and userId are forwarded unchanged so the
                // backend signs exactly what the SDK asked for.
                api
                    .getcgyxSignature(random, version, sequence, userId)
                    .transformThread()
                    .subscribe(object : MConsumer<ResponseData<Map<String, String?>>>() {
                        override fun onSuccess(data: ResponseData<Map<String, String?>>) {
                            // When the response has no data map, back is never called.
                            data.data?.let {
                                val authStr = it["authStr"]
                                val signature = it["signature"]
                                // A key missing from the map is passed as null; the algorithm name
                                // is always "RSA2".
                                back.needAuthCallBack(authStr, signature, "RSA2")
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            // On a backend error the user sees the message and it is logged, but
                            // the SDK's back listener receives no answer.
                            toast(msg)
                            "getSignature error, code = $code, msg = $msg".logE(TAG)
                        }

                        override fun onComplete() {

                        }

                    }, object : ErrorConsumer {
                        override fun error(t: Throwable) {
                            "getSignature throwable, $t".logE(TAG)
                        }
                    })

            }
    }

    /**
     * 开通服务的回调
     * */
    private fun registerYXOnAppDredgeCallBack() {
        BwtYiiSdk.getInstance()
            .registerYXOnAppDredgeCallBack(OnAppDredgeCallBack { userid, openCityId, pDredgeBackListener ->
                "registerYXOnAppDredgeCallBack-----------".logI(TAG)
                val api = HttpRepository.instance.apiClass
                api
                    .getcgyxRegisterSign(userid, openCityId)
                    .transformThread()
                    .subscribe(object : MConsumer<ResponseData<BwtYiiRegisterBean>>() {
                        override fun onSuccess(data: ResponseData<BwtYiiRegisterBean>) {
                            val bean = data.data
                            bean?.run {
                                // The SDK listener gets result.user_id plus the bean's success,
                                // errcode and errmsg fields; a null bean means no call to
                                // onResult.
                                pDredgeBackListener.onResult(result.user_id, success, errcode, errmsg)
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            toast(msg)
                            "getSignature error, code = $code, msg = $msg".logE(TAG)
                        }

                        override fun onComplete() {

                        }

                    }, object : ErrorConsumer {
                        override fun error(t: Throwable) {
                            "getSignature throwable, $t".logE(TAG)
                        }
                    })
            })

    }

    /**
     * 获取城市列表
     * */
    fun getCityList(getCityList: (list: List<YXCityInfo>?) -> Unit) {
        // Both values are null when no user is logged in and are still passed to the SDK.
        val userId = UserManager.instance.user?.userId
        val mobile = UserManager.instance.user?.mobile
        BwtYiiSdk.getInstance().getCityList(userId, mobile, object : YXOnGetCityCallBack {
            override fun onSuccess(list: List<YXCityInfo>?) {
                getCityList(list)
            }

            override fun onFail(s: String?, s1: String?) {
                // Failure reaches the caller as null, the same value a success with a null list
                // would give.
                getCityList(null)
                toast("获取城市列表失败:$s,$s1")
                (s + "-----" + s1).logI(TAG + ":CityList")
            }
        })
    }

    /**
     * 获取二维码的页面
     * */
    fun getQrCode(context: Context, city: YXCityInfo) {
        // With no logged-in user the method returns without opening anything.
        val user: UserInfo = UserManager.instance.user ?: return

        // The city's serviceList must hold at least one entry, because only the first service's
        // cardId and cardName are sent.
        BwtYiiSdk.getInstance().loadQRCodePage(
            context, user.userId, user.mobile,
            city.cityCode, city.cityName, city.serviceList[0].cardId, city.serviceList[0].cardName

        )
    }
}
