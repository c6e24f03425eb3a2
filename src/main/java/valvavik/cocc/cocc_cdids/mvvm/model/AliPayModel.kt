/*
 * Issues the Alipay requests for password-free payment authorization, plain authorization and
 * real-name verification. Each one is built inside getApiClassWithNetwork and subscribed at once
 * with the caller's success and error consumers. A separate sign-status check is returned without
 * being subscribed. The login-aware transformer receives the overTime flag from BaseModel.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

class AliPayModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    fun getAliPayFreePayAuth(
        city: City,
        scheme: String,
        su: MConsumer<ResponseData<Map<String, String>>>,
        error: ErrorConsumer,
        networkErrorHandle: () -> Unit
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            if (city == City.CQ) {
                it.getAlipayFreePayAuthCq("$scheme://").asStringMap()
                    .transformThreadAndFlatMapLogin(overTime)
                    .subscribe(su, error)
            } else {
                it.getAlipayFreePayAuth("$scheme://").asStringMap()
                    .transformThreadAndFlatMapLogin(overTime)
                    .subscribe(su, error)
            }
        }
    }

    fun getAliAuth(networkErrorHandle: () -> Unit, su: MConsumer<ResponseData<Map<String, String>>>, error: ErrorConsumer) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // The same cast as in the payment authorization calls makes the string-map response
            // fit the consumer's type.
            it.getAliAuth().asStringMap().transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
        }
    }

    fun doAliRealNameVerify(
        networkErrorHandle: () -> Unit,
        authCode: String,
        thirdLogin: Int,
        su: MConsumer<ResponseData<UserInfo>>,
        error: ErrorConsumer
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // The current user's userId is sent in the phone slot, falling back to an empty string
            // when no user is held.
            val phone = UserManager.instance.user?.userId ?: ""
            it.getAlipayRealVerified(
                authCode,
                phone,
                thirdLogin
            ).transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
        }
    }

    /**
     * The server's string maps are read with get(), which already gives null for a missing or
     * null value, so they are handed on as the Map<String, String> the consumers take.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Observable<ResponseData<MutableMap<String, String?>>>.asStringMap() =
        this as Observable<ResponseData<Map<String, String>>>

    /**
     * Only the plain thread transformer is applied and nothing is subscribed here, so the caller
     * owns the subscription.
     */
    fun checkAliPaySignStatus(sign: String): Observable<ResponseData<UserInfo>> {
        return HttpRepository.instance.apiClass.checkAliPaySignStatus(sign).transformThread()
    }
}
