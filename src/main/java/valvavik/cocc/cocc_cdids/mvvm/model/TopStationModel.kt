package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import okhttp3.ac

class TopStationModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getTopStationList() = HttpRepository.instance.apiClass.run {
        getTopStationList().transformThread()
    }

    /**
     * The request body of type ac is handed to the api client unchanged; this model neither builds
     * nor checks it.
     */
    fun updateTopStationList(body: ac) =
        HttpRepository.instance.apiClass.run {
            updateTopStationList(body).transformThread()
        }
}
