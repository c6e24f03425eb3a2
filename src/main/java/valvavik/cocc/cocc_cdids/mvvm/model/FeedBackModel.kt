/*
 * Loads the feedback type names and submits feedback in callback style rather than returning
 * Observables. Each method asks HttpRepository for the API through getApiClassWithNetwork with the
 * caller's networkErrorHandle, then builds and subscribes the request inside that callback and
 * delivers results to the su and error consumers. The login-timeout LiveData is passed in on each
 * call, because this class extends BaseUpImageModel and takes no constructor flag.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

/**
 * 意见反馈数据处理
 */
class FeedBackModel : BaseUpImageModel() {
    /**
     * 拿到问题类型列表
     */
    fun getFeedBackTypes(
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<ArrayList<String>>>,
        error: ErrorConsumer,
        loginOverTime: MutableLiveData<Boolean>
    ) {
        // The request is built only inside the callback, so nothing is sent unless
        // getApiClassWithNetwork runs it.
        HttpRepository
            .getInstance()
            .getApiClassWithNetwork(networkErrorHandle) { api ->
                api
                    .getFeedbackTypes()
                    .transformThreadAndFlatMapLogin(loginOverTime)
                    .subscribe(su, error)
            }

    }

    /**
     * isReply and params are forwarded together with the token and userId. Both of these are read
     * from UserManager when the callback runs, not when this method is called.
     */
    fun feedBack(
        isReply: Boolean,
        params: MutableMap<String, String>,
        networkErrorHandle: () -> Unit,
        su: MConsumer<ResponseData<Any>>,
        error: ErrorConsumer,
        loginOverTime: MutableLiveData<Boolean>
    ) {
        HttpRepository
            .getInstance()
            .getApiClassWithNetwork(networkErrorHandle) { api ->
                val token = UserManager.getInstance().appToken!!
                // appToken is forced non-null above and throws if the user has no token, while
                // a missing userId is sent empty.
                val userId = UserManager.getInstance().user?.userId
                api
                    .feedBack(token, userId.orEmpty(), isReply, params)
                    .transformThreadAndFlatMapLogin(loginOverTime)
                    .subscribe(su, error)
            }
    }
}
