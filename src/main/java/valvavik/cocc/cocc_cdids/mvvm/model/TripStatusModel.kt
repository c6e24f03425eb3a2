/*
 * Asks the shared api client whether a trip is in progress and wraps the result with
 * transformThreadAndFlatMapLogin.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository

class TripStatusModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    fun checkInTrip(type: String = "") = HttpRepository.instance.apiClass.run {
        // The constructor parameter is not a property, so overTime here resolves to a member
        // inherited from the base model.
        checkInTrip(type).transformThreadAndFlatMapLogin(overTime)
    }
}
