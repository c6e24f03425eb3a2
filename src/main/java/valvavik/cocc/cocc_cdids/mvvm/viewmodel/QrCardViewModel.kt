/*
 * Supplies a QR card screen with the locally stored user and a card code fetched from the server.
 * loadUserInfo reads the user table and posts its first row. getCardCode asks HttpRepository for
 * an API client and requests the code only while UserManager holds a user. Results and failures
 * land in LiveData fields, and subscriptions are added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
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

class QrCardViewModel : BaseViewModel() {
    val userInfo = MutableLiveData<UserInfo>()
    /**
     * Holds the "qrcodeCard" value from the last successful reply. It is null when the reply has
     * no data or no such key.
     */
    val mCardData = MutableLiveData<String>()
    /**
     * True after any failure. On success it is set to false just before mCardData is posted, so
     * observers see the flag cleared first.
     */
    val mCardFailed = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        AppDatabase.getInstance(MyApplication.instance).userDao()
            .getAllUser()
            .transformThread()
            .subscribe { users: Array<UserInfo> ->
                if (users.isEmpty()) {
                    userInfo.value = null
                } else {
                    userInfo.value = users.first()
                }
            }.addTo(autoDisposable)
    }


    /**
     * 获取卡二维码信息
     */
    fun getCardCode() {
        HttpRepository.instance.getApiClassWithNetwork({
            //网络请求失败
            mCardFailed.value = true
        }, {
            // With no logged-in user nothing is requested, and neither mCardData nor mCardFailed
            // changes.
            if (UserManager.instance.user != null) {//已经登陆了
                it.getCardCode()
                    .transformThreadAndFlatMapLogin(loginOverTime)
                    .subscribe(object : MConsumer<ResponseData<Map<String, String?>>>() {
                        override fun onSuccess(data: ResponseData<Map<String, String?>>) {
                            mCardFailed.value = false
                            mCardData.value = data.data?.let { it["qrcodeCard"] }
                        }

                        override fun onError(code: Int, message: String?) {
                            mCardFailed.value = true
                        }

                        override fun onComplete() {
                        }

                    }, object : ErrorConsumer {
                        override fun error(throwable: Throwable) {
                            mCardFailed.value = true
                        }
                    }).addTo(autoDisposable)
            }
        })
    }
}
