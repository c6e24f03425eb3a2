/*
 * Loads the current user from the local database or from the server and publishes it through
 * LiveData for views to observe. loadUserInfo reads the stored rows and posts the first one to
 * userInfo. getUserInfoFromServer hands the fetched user to UserManager and signals success
 * through mOpenResult. Both subscriptions are registered with autoDisposable, and the server call
 * passes loginOverTime to the login-handling transformer.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.db.AppDatabase
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

open class BaseUserInfoViewModel : BaseViewModel(){
    /**
     * Holds null when the database has no user, so observers must accept a null value.
     */
    val userInfo: MutableLiveData<UserInfo> = MutableLiveData<UserInfo>()

    val mOpenResult = MutableLiveData<Boolean>()

    fun loadUserInfo() {
        addTo(AppDatabase.getInstance(MyApplication.getInstance()).userDao()
            .getAllUser().transformThread()
            .subscribe {
                // A null or empty list posts null. With several rows only the first is used, so
                // two stored users yield the one at index 0.
                if (!it.isNullOrEmpty()) {
                    userInfo.value = it.first()
                }else{
                    userInfo.value = null
                }
            },autoDisposable)
    }

    fun getUserInfoFromServer(){
        addTo(HttpRepository.getInstance().apiClass.getUserInfo()
            .transformThreadAndFlatMapLogin(loginOverTime)
            .subscribe(object :MConsumer<ResponseData<UserInfo>>(){
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    // A null payload leaves both UserManager and mOpenResult untouched, so
                    // observers see no change.
                    data.data?.let {
                        UserManager.getInstance().updateUser(it)
                        mOpenResult.value = true
                    }
                }

                override fun onError(code: Int, msg: String?) {

                }

                override fun onComplete() {
                }
            },object :ErrorConsumer{
                // Transport failures surface only as the network_error toast resource.
                override fun error(t: Throwable) {
                    setToastResId(R.string.network_error)
                }
            }),autoDisposable)
    }
}
