/*
 * Runs the Alipay and WeChat payment-agreement steps for the current user, on top of the user-info
 * handling of its base view model. Each public method shows a progress dialog, calls AliPayModel
 * or PaymentModel, and reports back through the LiveData fields below or through toasts. The
 * dialog is hidden from onComplete, from the error consumer or from the network-failure lambda.
 * The only sequencing the code itself performs is that doAliPayRealNameVerify, for a certified
 * user, goes on to getAliPayFreePayAuth with City.CD. The two check methods publish 1 on success
 * and -1 on failure.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.config.Constant
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.AliPayModel
import valvavik.cocc.cocc_cdids.mvvm.model.PaymentModel

open class BaseUserInfoAndPaymentViewModel : BaseUserInfoViewModel() {
    /**
     * Both models are built lazily on first use and receive loginOverTime from the base class.
     */
    private val mAliPayModel by lazy { AliPayModel(loginOverTime) }
    private val mModel by lazy { PaymentModel(loginOverTime) }

    /**
     * Holds the "sign" entry returned by getAliAuth; it is set to null when the response has no
     * data or no such key.
     */
    val aliPayRealNameVerificationData = MutableLiveData<String>()
    val aliPayFreePayPath = MutableLiveData<String>()
    /**
     * Set to 1 after a successful WeChat sign check and to -1 on an API error or a thrown error.
     * aliPayStatus follows the same rule for Alipay.
     */
    val weChatStatus = MutableLiveData<Int>()
    val aliPayStatus = MutableLiveData<Int>()

    /**
     * 获取支付宝授权信息
     */
    fun getAliAuth() {
        setDialogShowWithMsg(true, R.string.ali_pay_real_name_verify)
        // The first lambda is the model's network-failure path. It must hide the dialog itself,
        // because neither consumer runs in that case.
        mAliPayModel.getAliAuth({
            dialogShow = false
            setToastResId(R.string.network_error)
        }, object : MConsumer<ResponseData<Map<String, String>>>() {
            override fun onSuccess(data: ResponseData<Map<String, String>>) {
                // A null value is still posted, so observers must handle a missing sign.
                aliPayRealNameVerificationData.value = data.data?.get("sign")
            }

            override fun onError(code: Int, msg: String?) {
                // The server message is shown when present; otherwise the fallback string resource
                // is shown.
                setToast(code, msg ?: R.string.ali_pay_sign_error)
            }

            override fun onComplete() {
                dialogShow = false
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                dialogShow = false
                setToastResId(R.string.ali_pay_sign_error)
            }
        })
    }

    /**
     * 将阿里验证码发送到到服务器进行实名认证
     */
    fun doAliPayRealNameVerify(authCode: String, scheme: String) {
        setDialogShowWithMsg(true, R.string.ali_pay_real_name_verify)
        // Unlike the other calls, onComplete is left empty here. This keeps the dialog open when
        // the flow continues into getAliPayFreePayAuth, which then replaces the dialog message.
        mAliPayModel.doAliRealNameVerify({
            dialogShow = false
            setToastResId(R.string.network_error)
        }, authCode, 0, object : MConsumer<ResponseData<UserInfo>>() {
            override fun onSuccess(data: ResponseData<UserInfo>) {
                data.data?.run {
                    // The user is stored and the free-pay step runs only when isCertified holds;
                    // otherwise the dialog is hidden below, because onComplete here
                    // does not hide it.
                    isCertified.thenNoResult {
                        UserManager.instance.updateUser(this)
                        getAliPayFreePayAuth(scheme, City.CD)
                    }
                }
                if (data.data?.isCertified != true) dialogShow = false

            }

            override fun onError(code: Int, msg: String?) {
                setToast(code, msg ?: R.string.sign_fail)
            }

            override fun onComplete() {

            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                dialogShow = false
                setToastResId(R.string.sign_fail)
            }
        })
    }

    fun getAliPayFreePayAuth(scheme: String, city: City) {
        setDialogShowWithMsg(true, R.string.ali_pay_free_pay_pen)
        // The network-failure lambda comes last in this model call, unlike getAliAuth and
        // doAliRealNameVerify where it comes first.
        mAliPayModel.getAliPayFreePayAuth(city, scheme, object : MConsumer<ResponseData<Map<String, String>>>() {
            override fun onSuccess(data: ResponseData<Map<String, String>>) {
                // If "sign" is missing, nothing is posted; the dialog is still hidden by
                // onComplete.
                data.data?.get("sign")?.run {
                    aliPayFreePayPath.value = String(toByteArray(), Charsets.UTF_8)
                }
            }

            override fun onError(code: Int, msg: String?) {
                setToast(code, msg ?: R.string.sign_fail)
            }

            override fun onComplete() {
                dialogShow = false
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                dialogShow = false
                setToastResId(R.string.sign_fail)
            }
        }, {
            dialogShow = false
            setToastResId(R.string.network_error)
        })
    }

    fun checkAliPaySignStatus(sign: String) {
        // The connectivity check runs before the dialog is shown, so an offline call only shows a
        // toast and leaves aliPayStatus unchanged.
        if (!isNetWorkIsConnected(this)) {
            setToastResId(R.string.network_error)
            return
        }
        setDialogShowWithMsg(true, R.string.check_ali_pay_sign_status)
        // The base path ends in "?", and sign is appended as-is, so sign must already be a query
        // string. For example, "a=1&b=2" gives the Constant.server result followed by "a=1&b=2".
        var url = Constant.server("https://metro-service.example/platform/contract/alipay/payAccount?")
        url += sign
        mAliPayModel.checkAliPaySignStatus(url)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                // The status is set to 1 even when data is null. In that case no user update
                // happens.
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    data.data?.run {
                        UserManager.instance.updateUser(this)
                    }
                    aliPayStatus.value = 1
                }

                override fun onError(code: Int, msg: String?) {
                    aliPayStatus.value = -1
                }

                override fun onComplete() {
                    dialogShow = false
                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    aliPayStatus.value = -1
                }
            })
            .addTo(autoDisposable)
    }

    fun getWxchatSignPara(city: City) {
        setDialogShowWithMsg(true, R.string.we_chat_free_pay_pen)
        // This method has no connectivity pre-check; a failure surfaces through the error
        // consumer.
        mModel.getWxchatSignPara(city)
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    val url = data.data?.get("url")
                    // isNullOrEmpty covers both a missing key and an empty value. After this
                    // check, url is smart-cast to non-null for startWxMiniProgramSign.
                    if (url.isNullOrEmpty()) {
                        setToastResId(R.string.sign_fail)
                    } else {
                        startWxMiniProgramSign(url)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    setToast(code, msg ?: R.string.sign_fail)
                }

                override fun onComplete() {
                    dialogShow = false
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    setToastResId(R.string.sign_fail)
                }
            })
            .addTo(autoDisposable)
    }

    /**
     * This mirrors checkAliPaySignStatus, without the connectivity check. The token and openId are
     * passed straight to PaymentModel.
     */
    fun checkWeChatSignStatus(token: String, openId: String) {
        setDialogShowWithMsg(true, R.string.check_we_chat_sign_status)
        mModel.checkWeChatSignStatus(token, openId)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    data.data?.run {
                        UserManager.instance.updateUser(this)
                    }
                    weChatStatus.value = 1
                }

                override fun onError(code: Int, msg: String?) {
                    weChatStatus.value = -1
                }

                override fun onComplete() {
                    dialogShow = false
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    weChatStatus.value = -1
                }
            })
            .addTo(autoDisposable)
    }
}
