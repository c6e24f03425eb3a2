/*
 * Groups the login calls: requesting an SMS code, password login, fetching the WeChat login sign,
 * and exchanging a WeChat or third-party token for user data. Every method uses transformThread,
 * and none passes BaseModel's overTime flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ThirdLogin
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class LoginModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * All five arguments are forwarded in the same order, and nothing here checks or builds the
     * sign or token.
     */
    fun getSmsCode(phone: String, type: String, sessionId: String, sign: String, token: String): Observable<ResponseData<Any>> =
        HttpRepository.instance.apiClass.getSmsCode(phone, type, sessionId, sign, token).transformThread()

    fun login(phone: String, pwd: String, loginType: Int): Observable<ResponseData<UserInfo>> =
        HttpRepository.instance.apiClass.login(phone, pwd, loginType).transformThread()

    fun getWeChatLoginUrl(): Observable<ResponseData<Map<String, String>>> =
            HttpRepository.instance.apiClass.getLoginWeChatSign().transformThread()

    fun loginWithWeChat(token: String): Observable<ResponseData<UserInfo>> =
            HttpRepository.instance.apiClass.loginWithWeChat(token).transformThread()

    /**
     * Returns ThirdLogin rather than the UserInfo that the WeChat token login returns.
     */
    fun loginWithThird(token: String, channel: String): Observable<ResponseData<ThirdLogin>> =
            HttpRepository.instance.apiClass.loginWithThird(token, channel).transformThread()
}
