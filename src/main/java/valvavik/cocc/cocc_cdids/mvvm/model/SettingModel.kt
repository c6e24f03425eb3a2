/*
 * Exposes one request, switchNoticePush, which takes no parameters and returns the API Observable
 * after transformThreadAndFlatMapLogin with the LiveData passed to BaseModel as loginOverTime.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class SettingModel(loginOverTime: MutableLiveData<Boolean>) : BaseModel(loginOverTime){

    fun switchNoticePush(): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.switchNoticePush()
            .transformThreadAndFlatMapLogin(overTime)
    }
}
