/*
 * Switches the user's payment method through either a default or a Cq endpoint. Both return a
 * UserInfo response through the login-aware transformer with overTime.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ChangePaymentMethodModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    //切换支付方式
    fun changePayment(willSwitchToPayment: String): Observable<ResponseData<UserInfo>> {
        // The target payment value is forwarded unchanged. Nothing here checks the city, so the
        // caller decides which of the two methods applies.
        return HttpRepository.instance.apiClass.changePayWay(willSwitchToPayment).transformThreadAndFlatMapLogin(overTime)
    }

    //重庆切换支付方式
    fun changePaymentCq(willSwitchToPayment: String): Observable<ResponseData<UserInfo>> {
        return HttpRepository.instance.apiClass.changePayWayCq(willSwitchToPayment).transformThreadAndFlatMapLogin(overTime)
    }
}
