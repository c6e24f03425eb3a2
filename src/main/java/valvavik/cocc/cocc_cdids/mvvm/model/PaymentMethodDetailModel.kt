/*
 * Returns Observables for a payment method's signing details and its release signature. Both
 * methods pick the Cq endpoints when the city is City.CQ and the plain ones otherwise. They apply
 * transformThread but do not subscribe, so no request is made until the caller subscribes.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import io.reactivex.Observable

class PaymentMethodDetailModel(overTime: MutableLiveData<Boolean>) :
    BaseModel(overTime) {
    /**
     * 通过上送的支付类型获取签约详情
     */
    fun getSignTime(paymentMethod: String, city: City) =
        if (city == City.CQ) {
            // For City.CQ the code is swapped before sending: "02" becomes "03", and any other
            // value, such as "03", becomes "02". Other cities send paymentMethod unchanged.
            HttpRepository.getInstance().apiClass
                .getPaymentMethodDetailCq(if (paymentMethod == "02") "03" else "02").transformThread()
        } else {
            HttpRepository.getInstance().apiClass
                .getPaymentMethodDetail(paymentMethod).transformThread()
        }


    /**
     * 获取支付宝发布签名或微信发布签名
     */
    fun releasePaymentMethod(isWeChat: Boolean, city: City): Observable<ResponseData<String>> {
        return if (city == City.CQ) {
            HttpRepository.getInstance().apiClass.run {
                if (isWeChat) {
                    releasePaymentWxCq().transformThread()
                } else {
                    releasePaymentAliCq().transformThread()
                }
            }
        } else {
            HttpRepository.getInstance().apiClass.run {
                if (isWeChat) {
                    releasePaymentWx().transformThread()
                } else {
                    releasePaymentAli().transformThread()
                }
            }
        }
    }
}
