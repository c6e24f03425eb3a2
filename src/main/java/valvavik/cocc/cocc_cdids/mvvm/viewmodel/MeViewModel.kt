/*
 * Drives the personal centre screen: besides the user info from BaseUserInfoViewModel, it fetches
 * either the current integral or the card-package count through one API method, and it requests a
 * volunteer access code. The integral is written into UserManager, while the card count and the
 * access code are published through cardCount and mVolunteerCode for the view to observe.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.HomeVolunteerModel

/**
 * 个人中心页面的ViewModel ,不仅要获取个人信息，还要获取积分信息和卡包数量
 *
 */
class MeViewModel : BaseUserInfoViewModel (){
    var isGettingIntegralOrCardCount:Boolean = false
    val cardCount = MutableLiveData<Int>()

    companion object{
        private const val NOW_INTEGRAL = "platform/users/user/now-integral"
        private const val USER_CARD_COUNT = "platform/shop/userCardCount"
    }

    /**
     * Passing true selects NOW_INTEGRAL and reads the key "integral"; passing false selects
     * USER_CARD_COUNT and reads "total". The condition given to thenNoResult requires a connected
     * network and isGettingIntegralOrCardCount being false.
     */
    fun getIntegralOrCardCount(isGetIntegral : Boolean = true) {
        thenNoResult(isNetWorkIsConnected(this) && !isGettingIntegralOrCardCount, {
            HttpRepository.getInstance()
                .apiClass.getIntegralOrCardCount(if (isGetIntegral) NOW_INTEGRAL else USER_CARD_COUNT)
                .transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(object : MConsumer<ResponseData<Map<String, Int>>>() {
                    override fun onSuccess(data: ResponseData<Map<String, Int>>) {
                        elseNoResult(thenNoResult(isGetIntegral, {
                            data.data?.let {
                                val integral = it["integral"]
                                // The value is written only when it differs from the cached one:
                                // if the cached value is 50 and the server returns 50, nothing
                                // changes, but if the server returns 60, updateIntegral(60) is
                                // called. With no cached user the comparison is against null, so
                                // any server value is written.
                                if (integral != null && integral != UserManager.instance.user?.integral) UserManager.instance.updateIntegral(integral)
                            }
                        }), {
                            // If the "total" key is missing or data is null, null is posted to
                            // cardCount.
                            cardCount.value = data.data?.get("total")
                        })
                    }

                    override fun onComplete() {
                        isGettingIntegralOrCardCount = false
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                    }
                }, object : ErrorConsumer{
                    override fun error(t: Throwable) {
                        isGettingIntegralOrCardCount = false
                    }
                })
        })
    }

    private val mVolunteerModel by lazy {
        HomeVolunteerModel(loginOverTime)
    }
    val mVolunteerCode = MutableLiveData<String?>()

    /**
     * Shows the loading dialog, then posts the "access_code" value on success or null on either
     * error path. The subscription is registered with autoDisposable.
     */
    fun jumpToVolunteerH5(){
        setDialogShowWithMsg(true, R.string.home_volunteer_loading)
        addTo(mVolunteerModel.getVolunteerCode().subscribe(object : MConsumer<ResponseData<Map<String, String>>>(){

            override fun onSuccess(data: ResponseData<Map<String, String>>) {
                mVolunteerCode.value = data.data?.get("access_code")
            }

            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                // Null tells observers that the code could not be obtained; a success response
                // without the key also yields null.
                mVolunteerCode.value = null
            }

        }, object : ErrorConsumer{
            override fun error(t: Throwable) {
                setDialogShow(false)
                mVolunteerCode.value = null
            }
        }),autoDisposable)
    }

}
