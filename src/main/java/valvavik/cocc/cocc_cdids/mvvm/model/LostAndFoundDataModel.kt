/*
 * Loads one page of lost-and-found items and delivers the results through the given consumers
 * rather than returning a stream.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.LostAndFoundData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * loginOverTime is kept as a public property and is also handed to BaseModel.
 */
class LostAndFoundDataModel(val loginOverTime: MutableLiveData<Boolean>) : BaseModel(loginOverTime) {
    fun getLostAndFoundData(
            p: Map<String, String>,
            networkErrorHandle: () -> Unit,
            su: MConsumer<ResponseData<PageData<LostAndFoundData>>>,
            error: ErrorConsumer
                            ) {
        // The request is built and subscribed only inside the lambda given to
        // getApiClassWithNetwork, alongside networkErrorHandle. Whether su or error is ever called
        // therefore depends on that method.
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.getLostAndFound(p).transformThreadAndFlatMapLogin(loginOverTime).subscribe(su, error)
        }
    }
}
