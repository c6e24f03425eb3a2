/*
 * Sends station feedback, pages through the user's earlier feedback and posts an evaluation for a
 * feedback item. Each method subscribes at once inside getApiClassWithNetwork and returns nothing,
 * so the caller's su and error consumers receive the results. Unlike the other models, it extends
 * BaseUpImageModel and keeps its own isOverTime LiveData.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class StationFeedBackModel(val isOverTime: MutableLiveData<Boolean>) : BaseUpImageModel() {

    fun stationFeedBack(params: MutableMap<String, String>, networkErrorHandle: () -> Unit, su: MConsumer<ResponseData<Any>>, error: ErrorConsumer) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.stationFeedBack(params)
                .transformThreadAndFlatMapLogin(isOverTime)
                .subscribe(su, error)
        }
    }

    fun getFeedBackList(networkErrorHandle: () -> Unit, page: Int, pageSize: Int, su: MConsumer<ResponseData<PageData<FeedBackList>>>, error: ErrorConsumer) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // Requires a logged-in user, because a null UserManager user throws
            // NullPointerException inside the block. This list request also uses transformThread
            // without any overTime LiveData.
            val user = UserManager.instance.user!!
            it.getFeedBackList(user.userId, page, pageSize)
                .transformThread()
                .subscribe(su, error)
        }
    }

    /**
     * The overTime LiveData here comes from the loginOverTime argument, not from isOverTime.
     */
    fun feedBackEvaluation(networkErrorHandle: () -> Unit, comment: String, id: Int, su: MConsumer<ResponseData<Any>>, error: ErrorConsumer, loginOverTime: MutableLiveData<Boolean>) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.feedBackEvaluation(comment, id)
                .transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(su, error)
        }
    }

}
