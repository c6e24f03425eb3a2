package valvavik.cocc.cocc_cdids.mvvm.model

import a.a.k
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * Both switches report login expiry through overTime.
 */
class ChangePaymentMethodModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    //切换支付方式
    fun changePayment(willSwitchToPayment: String): k<ResponseData<UserInfo>> {
        return HttpRepository.instance.apiClass.changePayWay(willSwitchToPayment).transformThreadAndFlatMapLogin(overTime)
    }

    //重庆切换支付方式
    fun changePaymentCq(willSwitchToPayment: String): k<ResponseData<UserInfo>> {
        // Separate CQ endpoint, same input and result as changePayment.
        return HttpRepository.instance.apiClass.changePayWayCq(willSwitchToPayment).transformThreadAndFlatMapLogin(overTime)
    }
}
