package valvavik.cocc.cocc_cdids.utils

import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import valvavik.cocc.cocc_cdids.config.MyApplication

/**
 * The device's location for the travel and ride-code tabs: started on those tabs, stopped on the
 * others; each fix updates the coordinates, the city code and the address posted to mLocationInfo.
 */
object LocationUtil {
    var latitude = 0.0
    var longitude = 0.0
    var cityCode = ""
    val mLocationInfo = MutableLiveData<String>()

    private var mClient: AMapLocationClient? = null

    private val mListener = AMapLocationListener { location ->
        if (location != null && location.errorCode == 0) {
            latitude = location.latitude
            longitude = location.longitude
            cityCode = location.cityCode
            mLocationInfo.value = location.address
        }
    }

    fun startLocation() {
        val client = mClient ?: AMapLocationClient(MyApplication.getInstance()).apply {
            setLocationOption(AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy))
            setLocationListener(mListener)
        }
        mClient = client
        client.startLocation()
    }

    fun stopLocation() {
        mClient?.stopLocation()
    }

    fun onDestroy() {
        mClient?.onDestroy()
        mClient = null
    }
}
