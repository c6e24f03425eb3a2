/*
 * Wraps the shared api client's paged subway news request with transformThread and returns it to
 * the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.HttpRepository

class SubwayNewsModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    /**
     * Both paging arguments are passed to the api client unchanged; this model does no range
     * checking.
     */
    fun getSubNews(pageNum: Int, pageSize: Int) = HttpRepository.instance.apiClass.run {
        getSubwayNews(pageNum, pageSize).transformThread()
    }
}
