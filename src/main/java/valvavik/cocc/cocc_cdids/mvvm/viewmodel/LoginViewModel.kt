/*
 * Runs the login screen's flows: account login, SMS code requests with a resend countdown,
 * fetching an Alipay auth sign, starting WeChat login through a mini-program URL, and logging in
 * with a third-party token. Each request shows a progress dialog, then hides it in onComplete or
 * in the ErrorConsumer that handles throwables. Results reach the UI only through the
 * MutableLiveData fields. Every successful login goes through loginSu before mLoginStatus is
 * posted, so UserManager already holds the user when observers react. The login, SMS, WeChat and
 * third-party requests add their Disposable to autoDisposable; the countdown is tracked separately
 * in mTimeDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.disposables.Disposable
import androidx.lifecycle.MutableLiveData
import android.text.TextUtils
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.ThirdLogin
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.countDownTime
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.AliPayModel
import valvavik.cocc.cocc_cdids.mvvm.model.LoginModel
import valvavik.cocc.cocc_cdids.wxapi.WXEntryActivity
import com.umeng.analytics.MobclickAgent

/**
 * These values are passed as the type argument of getSmsCode.
 */
const val TYPE_SMS_LOGIN = "login"              //短信登陆
const val TYPE_SMS_REGISTER = "register"    //注册
const val TYPE_SMS_FIND = "findpwd"        //找回密码
const val TYPE_SMS_CHANGE = "change_mobile" //更换手机号

const val CHANNEL_LOGIN_ALI = "alipay"
const val CHANNEL_LOGIN_WX = "wechat"

/**
 * getSmsCode compares the server error code with this value; a match sets mSmsLimit instead of
 * showing a toast.
 */
const val ERROR_SMS_LIMIT = 1114    //发送验证码限制

open class LoginViewModel : BaseViewModel() {

    /**
     * Because thirdLoginName lives in the companion, every LoginViewModel instance shares one
     * LiveData; loginSu overwrites it on each successful login.
     */
    companion object {
        /**
         * 第三方登录的渠道名称
         */
        val thirdLoginName = MutableLiveData<String>()
    }

    /**
     * Held apart from autoDisposable so that onDestroy can dispose the running countdown itself.
     */
    private var mTimeDisposable: Disposable? = null
    private val mModel = LoginModel(loginOverTime)

    /**
     * The lazy delegate builds AliPayModel only on the first getAliAuth call, so screens that
     * never use Alipay never create it.
     */
    private val mAliPayModel by lazy {
        AliPayModel(loginOverTime)
    }

    /**
     * 支付宝登陆sign
     */
    val aliPayRealNameVerificationData = MutableLiveData<String>()

    //验证码按钮状态
    val mSmsEnable = MutableLiveData<Boolean>()
    /**
     * Set to true only by the countdown's finish callback, never by a failed request.
     */
    val mSmsText = MutableLiveData<Boolean>()

    /**
     * Receives each tick value that countDownTime emits.
     */
    val mCountDown = MutableLiveData<Long>()
    /**
     * 登陆状态
     */
    val mLoginStatus = MutableLiveData<UserInfo>()
    /**
     * 发送验证码次数限制
     */
    val mSmsLimit = MutableLiveData<Boolean>()

    /**
     * 第三方登录新用户绑定手机号result，First channel，second thirdInfo
     */
    val mThirdLoginNewUserResult = MutableLiveData<Pair<String,String>>()

    /**
     * The type value is passed to LoginModel.login unchanged.
     */
    fun login(phone: String, password: String,type:Int) {
        setDialogShow(true)
        val disposable = mModel.login(phone, password,type)
            .subscribe(
                object : MConsumer<ResponseData<UserInfo>>() {
                    override fun onComplete() {
                        setDialogShow(false)
                    }

                    override fun onSuccess(t: ResponseData<UserInfo>) {
                        val data = (t.data)
                        // A successful response with no body counts as a failure: the user sees an
                        // error toast and mLoginStatus is not posted.
                        if (data == null) {
                            setToastResId(R.string.error_login)
                            logE("login success but null")
                        } else {
                            logI("登录成功用户:$data", "login")
                            // Passing null as the channel makes loginSu store "" in thirdLoginName
                            // and send null to onProfileSignIn.
                            loginSu(data,null)
                            mLoginStatus.value = data
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        // If the server sends no message, the generic login error string is shown
                        // with the code.
                        if (msg.isNullOrEmpty()) {
                            setToast(code, R.string.error_login)
                        } else {
                            setToast(code, msg)
                        }
                        logE("login error, code = $code, msg = $msg")
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        setToastResId(R.string.error_login)
                        logE("login throwable, $t")
                    }
                })
        addTo(disposable, autoDisposable)
    }

    fun getSmsCode(
        phone: String,
        type: String, sessionId: String, sign: String, token: String
    ) {
        // Disables the button at once to block repeat taps while the request runs. Every failure
        // path turns it back on, but success leaves it off until the countdown ends.
        mSmsEnable.value = false
        val disposable = mModel.getSmsCode(phone, type, sessionId, sign, token)
            .subscribe(
                object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(t: ResponseData<Any>) {
                        startCountDownTime()
                        setToastResId(R.string.send_sms_success)
                    }

                    override fun onError(code: Int, msg: String?) {
                        mSmsEnable.value = true
                        // For the rate-limit code, observers of mSmsLimit decide what to show, so
                        // no toast is raised here.
                        if (code == ERROR_SMS_LIMIT) {
                            mSmsLimit.value = true
                        } else {
                            if (msg.isNullOrEmpty()) {
                                setToastResId(R.string.send_sms_failure)
                            } else {
                                setToastText(msg)
                            }
                        }
                        logE("get Sms code error, code = $code, msg = $msg")
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        mSmsEnable.value = true
                        setToastResId(R.string.send_sms_failure)
                        logE("get Sms code throwable, $t")
                    }
                })
        addTo(disposable, autoDisposable)
    }

    /**
     * countDownTime takes three callbacks. The first forwards each tick, the second marks the end
     * by enabling the button and setting mSmsText, and the third only turns the button back on.
     */
    private fun startCountDownTime() {
        mTimeDisposable = countDownTime({
            mCountDown.value = it
        }, {
            mSmsEnable.value = true
            mSmsText.value = true
        }, {
            mSmsEnable.value = true
        })
    }

    /**
     * Only the countdown is disposed here; the network requests are released through
     * autoDisposable.
     */
    override fun onDestroy() {
        // Clearing the field after dispose means a second onDestroy call does nothing.
        if (mTimeDisposable != null && !mTimeDisposable!!.isDisposed) {
            mTimeDisposable!!.dispose()
            mTimeDisposable = null
        }
    }

    /**
     * 支付宝登陆
     */
    fun loginAliPay() {
        getAliAuth()
    }


    private fun getAliAuth() {
        setDialogShowWithMsg(true, R.string.login)
        // The first lambda is the callback for when no network request can be made: it hides the
        // dialog and shows the network error toast.
        mAliPayModel.getAliAuth({
            setDialogShow(false)
            setToastResId(R.string.network_error)
        },  object :MConsumer<ResponseData<Map<String, String>>>(){
            override fun onSuccess(data: ResponseData<Map<String, String>>) {
                val map = data.data
                // If the body or its "sign" entry is missing, observers receive null.
                aliPayRealNameVerificationData.value = map?.get("sign")
            }

            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onError(code: Int, msg: String?) {
                showError(code,msg)
            }
        } , object : ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                setToastResId(R.string.error_login)
            }
        })
    }


    /**
     * 微信登陆
     */
    fun loginWeChat() {
        // The check runs before the dialog is shown, so an offline tap only produces a toast.
        if(!isNetWorkIsConnected())
        {
            setToastResId(R.string.network_error)
            return
        }
        getWeChatLoginUrl()
    }

    private fun getWeChatLoginUrl() {
        setDialogShowWithMsg(true, R.string.login)
        val disposable = mModel.getWeChatLoginUrl().subscribe(
            object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    // A response without a "url" does nothing here, and the dialog is still closed
                    // by onComplete.
                    data.data?.get("url")?.let { url ->
                        WXEntryActivity.whereFrom = 4
                        startWxMiniProgramSign(url)
                    }
                }

                override fun onComplete() {
                    setDialogShow(false)
                }

                override fun onError(code: Int, msg: String?) {
                    showError(code,msg)
                }
            },
            object : ErrorConsumer{
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_login)
                }
            }
        )
        addTo(disposable, autoDisposable)
    }

    /**
     * The channel is expected to be CHANNEL_LOGIN_WX or CHANNEL_LOGIN_ALI. It picks both the label
     * for loginSu and the first element of mThirdLoginNewUserResult.
     */
    fun loginWithThird(token: String, channel: String) {
        setDialogShowWithMsg(true, R.string.login)
        val disposable = mModel.loginWithThird(token, channel).subscribe(
            object : MConsumer<ResponseData<ThirdLogin>>() {
                override fun onSuccess(data: ResponseData<ThirdLogin>) {
                    data.data?.let {
                        // A token with no registered account is not logged in. Instead the pair
                        // (channel, thirdInfo) is posted so the UI can ask for a phone number to
                        // bind.
                        if (!it.isRegister) {
                            mThirdLoginNewUserResult.value = Pair(channel, it.thirdInfo)
                        }else{
                            it.userInfo?.let {  u->
                                loginSu(u,MyApplication.instance.getString(if(channel == CHANNEL_LOGIN_WX) R.string.we_chat  else R.string.ali_pay))
                                mLoginStatus.value = u
                            }
                        }
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    showError(code,msg)
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            },
            object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.error_login)
                }
            })
        addTo(disposable,autoDisposable)
    }

    /**
     * Picks a message for an error response and shows it with its code.
     */
    private fun showError(code: Int,msg: String?) {
        // TextUtils.isEmpty treats null as empty. That makes msg non-null in the else branch, so
        // the !! there cannot throw.
        TextUtils.isEmpty(msg).thenNoResult {
            setToast(code, R.string.error_login)
        }.elseNoResult {
            setToast(code, msg!!)
        }
    }

    /**
     * Records the sign-in with MobclickAgent, stores the channel label (or "") in the shared
     * thirdLoginName, and saves the user in UserManager. The default argument "" only applies when
     * channel is omitted; an explicit null still reaches onProfileSignIn.
     */
    protected fun loginSu(u: UserInfo,channel: String? = ""){
        MobclickAgent.onProfileSignIn(channel, u.userId)
        thirdLoginName.value = channel?:""
        UserManager.instance.updateUser(u)
        val defaultCardType = u.defaultCardType
        // A null or empty defaultCardType leaves the ticket type unchanged. A non-numeric value
        // would make toInt throw NumberFormatException after the user has already been stored.
        if (!defaultCardType.isNullOrEmpty()) {
            UserManager.instance.updateTicketType(defaultCardType.toInt())
        }
    }

}
