/*
 * Backs the settings screen: it reports and clears the Glide image disk cache size through
 * GlideCacheUtil, logs the user out via UserManager, and toggles notice push through a lazily
 * built SettingModel. Results reach the view through MutableLiveData fields that it observes, and
 * the push request's subscription is handed to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.image.GlideCacheUtil
import valvavik.cocc.cocc_cdids.mvvm.model.SettingModel

class SettingViewModel : BaseViewModel() {

    private val mGlideCacheUtil = GlideCacheUtil()

    val mCacheSize = MutableLiveData<String>()

    /**
     * Built on first use, so only a call to switchNoticePush ever creates the model.
     */
    private val mModel: SettingModel by lazy {
        SettingModel(loginOverTime)
    }

    val mSwitchNoticePushResult = MutableLiveData<Boolean>()

    fun logout(){
        UserManager.instance.setDefaultStartPage(0)
        UserManager.instance.logOut()
    }

    fun getCacheSize(){
        mCacheSize.value = mGlideCacheUtil.getCacheSize(MyApplication.instance)
    }

    fun cleanCache(){
        mGlideCacheUtil.clearImageDiskCache(MyApplication.instance)
        toastResId.value = R.string.clean_cache
        // The size is set directly to this text instead of being measured again after the clear.
        mCacheSize.value = "0M"
    }

    fun switchNoticePush(){
        val disposable = mModel.switchNoticePush()
            .subscribe(object : MConsumer<ResponseData<Any>>(){
                override fun onSuccess(data: ResponseData<Any>) {
                    // Only true is ever posted here; a failure leaves the value unchanged and
                    // shows a toast instead.
                    mSwitchNoticePushResult.value = true
                }

                override fun onError(code: Int, msg: String?) {
                    msg?.let {
                        setToast(code,it)
                    }
                }
            },object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setToast(-1,R.string.error_volunteer)
                }
            })
        addTo(disposable,autoDisposable)
    }


}
