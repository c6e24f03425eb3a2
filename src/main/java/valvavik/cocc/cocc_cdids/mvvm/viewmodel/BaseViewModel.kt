/*
 * Base class for screen view models that exposes LiveData channels for toasts, loading dialogs, a
 * refresh icon and session state, plus a launcher for a WeChat mini program. Most channels are
 * created lazily on first access. Each setter function and its matching property write the same
 * LiveData, so either form reaches the same observers. Subclasses register their subscriptions
 * with autoDisposable, which bind2Life attaches to a lifecycle.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import valvavik.cocc.cocc_cdids.BuildConfig
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.AutoDisposable
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class BaseViewModel : ViewModel(){

    /**
     * Shared with subclasses, which pass it to addTo for each subscription.
     */
    protected var autoDisposable = AutoDisposable()

    fun bind2Life(lifecycle: Lifecycle){
        autoDisposable.bindTo(lifecycle)
    }

    val toastMsg by lazy {
        MutableLiveData<String>()
    }

    val toastResId by lazy {
        MutableLiveData<Int>()
    }

    /**
     * The second element may be a String message or an Int resource id, since
     * ChangePaymentMethodViewModel passes either, so observers must check its type.
     */
    val toastInfo = MutableLiveData<Pair<Int,Any>>()

    fun setDialogShow(show: Boolean){
        showLoadingDialog.value = show
    }

    var dialogShow: Boolean
        get() = showLoadingDialog.value == true
        /**
         * The JvmName keeps the generated setter from clashing on the JVM with the explicit
         * setDialogShow(Boolean) function. The same holds for the two properties below.
         */
        @JvmName("dialogShow") set(show) = setDialogShow(show)

    var toastText: String?
        get() = toastMsg.value
        /**
         * Null text is stored as an empty string, so this property never writes null to toastMsg.
         */
        @JvmName("toastText") set(text) = setToastText(text ?: "")

    var refreshIconVisibility: Boolean
        get() = showRefreshIcon.value == true
        @JvmName("refreshIconVisibility") set(visible) = setRefreshIconVisibility(visible)

    fun setDialogShowWithMsg(show: Boolean,msgRes: Int = 0){
        // msgRes defaults to 0 when only the visibility is given.
        showLoadingDialogWithMsg.value = Pair(show,msgRes)
    }

    fun setToastText(text: String){
        toastMsg.value = text
    }

    fun setToastResId(resId: Int){
        toastResId.value = resId
    }

    fun setRefreshIconVisibility(visible: Boolean){
        showRefreshIcon.value = visible
    }

    fun setToast(errorCode:Int, msg: Any){
        toastInfo.value = Pair(errorCode,msg)
    }

    val showLoadingDialog by lazy {
        MutableLiveData<Boolean>()
    }

    val showLoadingDialogWithMsg by lazy {
        MutableLiveData<Pair<Boolean,Int>>()
    }

    val showRefreshIcon by lazy {
        MutableLiveData<Boolean>()
    }

    val netWorkError by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Passed to transformThreadAndFlatMapLogin and to ChangePaymentMethodModel, so session
     * handling there shares this one LiveData instance.
     */
    val loginOverTime by lazy {
        MutableLiveData<Boolean>()
    }

    open fun onDestroy() {

    }


    /**
     * 启动微信小程序
     * @param sign 签名
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun startWxMiniProgramSign(sign: String) {
        logI("跳转微信id:${MyApplication.getInstance().getWeChatId()}")
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(MyApplication.getInstance(), MyApplication.getInstance().getWeChatId())
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"           // 小程序ID

        // The sign is used as the launch path of the mini program page.
        req.path = sign
        logI("微信签约path：${req.path}")                // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The value from the thenWithReturn/elseWithReturn chain on BuildConfig.WX_MINI is cast to
        // Int and chooses which build of the mini program opens.
        req.miniprogramType = BuildConfig.WX_MINI.thenWithReturn { 0 }
            .elseWithReturn { 2 } as Int  // 可选打开 开发版，体验版和正式版
        logI("跳转微信type:${req.miniprogramType}")
        val sendReq = iwxapi.sendReq(req)
        // sendReq returns false when the request could not be sent, which is reported with the
        // not_install_wx toast.
        if(!sendReq) setToastResId(R.string.not_install_wx)
    }
}
