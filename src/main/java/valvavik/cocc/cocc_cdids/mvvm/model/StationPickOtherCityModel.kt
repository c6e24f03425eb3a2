/*
 * Exposes a single request for the station list, wrapping the shared api client's call with
 * transformThread before returning it.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository

class StationPickOtherCityModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    fun getStationListCq() = HttpRepository.instance.apiClass.run {
        // The explicit this@run receiver sends the call to the api client, not back into this
        // model's same-named method.
        this@run.getStationListCq().transformThread()
    }
}
