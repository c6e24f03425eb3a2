/*
 * Builds the WeChat signing requests: the signing parameters, chosen by city, and a status check
 * that posts the WeChat token and openId. Both return Observables that the caller must subscribe
 * to, and only the status check routes through transformThreadAndFlatMapLogin with overTime.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import io.reactivex.Observable

class PaymentModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {


    /**
     * 获取微信签约参数
     *
     */
    fun getWxchatSignPara(city: City): Observable<ResponseData<Map<String, String>>> {
        return if (city == City.CQ) {
            // City.CQ uses its own endpoint, every other city shares getWechatSignPara, and
            // neither branch goes through the login handling step.
            HttpRepository.getInstance().apiClass.getWechatSignParaCq()
                .transformThread()
        } else {
            HttpRepository.getInstance().apiClass.getWechatSignPara()
                .transformThread()
        }

    }

    /**
     * 检查微信签约状态
     *
     * @param openId 微信用户唯一认证
     * @param token  微信授权后返回的token
     */
    fun checkWeChatSignStatus(
        token: String,
        openId: String
    ): Observable<ResponseData<UserInfo>> =
        HttpRepository.getInstance().apiClass.postWxUserInfo(token, openId)
            .transformThreadAndFlatMapLogin(overTime)
}
