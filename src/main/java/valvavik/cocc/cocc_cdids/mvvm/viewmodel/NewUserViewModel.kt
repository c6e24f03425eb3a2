/*
 * Signs in a new user with a mobile number, code, channel and redirect_uri through NewUserModel,
 * building on LoginViewModel's login handling. On success the returned user and a display name for
 * the channel go to loginSu, and the user is posted to mLoginStatus.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.NewUserModel

class NewUserViewModel : LoginViewModel() {

    private val mThirdModel = NewUserModel(loginOverTime)


    /**
     * 注册新用户
     */
    fun loginWithNewUser(mobile: String, code: String, channel: String?, redirect_uri: String?) {
        // Without a channel or a redirect_uri no request is made, and no login dialog is shown.
        if (channel.isNullOrEmpty()) {
            return
        }
        // A null or empty redirect_uri also returns quietly.
        if (redirect_uri != null && redirect_uri.isNotEmpty()) {
            setDialogShowWithMsg(true, R.string.login)
            val disposable = mThirdModel.loginWithNewUser(mobile, code, channel, redirect_uri)
                .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                    override fun onSuccess(data: ResponseData<UserInfo>) {
                        // When the response has no user, neither loginSu nor mLoginStatus is
                        // touched.
                        data.data?.let {
                            loginSu(
                                it, MyApplication.instance.getString(
                                    if (channel == "wechat") {
                                        R.string.we_chat
                                    } else {
                                        R.string.ali_pay
                                    }
                                )
                            )
                            mLoginStatus.value = it
                        }
                    }

                    override fun onError(code: Int, s: String?) {
                        // A null or empty server message falls back to the generic login error,
                        // keeping the server's code.
                        setToast(code, if (s.isNullOrEmpty()) R.string.error_login else s)
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        // -1 marks an error thrown before any server code was available.
                        setToast(-1, R.string.error_login)
                    }
                })

            disposable.addTo(autoDisposable)
        }
    }

}
