package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository
import okhttp3.RequestBody

class TopStationModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getTopStationList() = HttpRepository.instance.apiClass.run {
        getTopStationList().transformThread()
    }

    /**
     * The request body is handed to the api client unchanged; this model neither builds
     * nor checks it.
     */
    fun updateTopStationList(body: RequestBody) =
        HttpRepository.instance.apiClass.run {
            updateTopStationList(body).transformThread()
        }
}
