package valvavik.cocc.cocc_cdids.mvvm.model

import a.a.k
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.ArriveNoticeInfo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class ArriveNoticeModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime) {

    fun getArriveNotice(): k<ResponseData<ArriveNoticeInfo>> {
        // Only this call feeds overTime; cancel and start below use plain transformThread.
        return HttpRepository.instance.apiClass.getArriveNotice().transformThreadAndFlatMapLogin(overTime)
    }

    fun cancelArriveNotice(): k<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.cancelArriveNotice().transformThread()
    }

    /**
     * data is passed through as given.
     */
    fun startArriveNotice(data: String): k<ResponseData<ArriveNoticeInfo>> {
        return HttpRepository.instance.apiClass.startArriveNotice(data).transformThread()
    }
}
