/*
 * Requests the hotline numbers and their service times from the app config endpoint in one call,
 * keyed by the four constants.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.data.AppConfig
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class AppConfigModel {

    companion object {
        const val hotlineMetro = "cdmetroConsumerHotline"
        const val hotlineMetroDuration = "cdmetroConsumerTime"
        const val hotlineQr = "qrcodeUsageHotline"
        const val hotlineQrDuration = "qrcodeUsageTime"
    }

    /**
     * 获取客服电话
     */
    fun getServicePhone(): Observable<ResponseData<ArrayList<AppConfig>>> {
        // Joins the keys with commas into one query value, in the order metro hotline, QR hotline,
        // metro time, QR time.
        val hotlineType = "$hotlineMetro,$hotlineQr,$hotlineMetroDuration,$hotlineQrDuration"
        return HttpRepository.instance.apiClass.getAppConfig(hotlineType).transformThread()
    }
}
