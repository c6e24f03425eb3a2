/*
 * Wraps the shared api client's travel plan check with transformThread, passing the arrival time
 * and sections straight through.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository

class TravelInvestigationModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {
    /**
     * The arguments are forwarded in the same order the api method takes them; neither string is
     * parsed or validated.
     */
    fun checkTravelPlan(arravelTime:String,sections:String) = HttpRepository.instance.apiClass.run {
        checkTravelPlan(arravelTime,sections).transformThread()
    }
}
