/*
 * Backs the member centre screen with a daily check-in, which credits the returned integral
 * increment to the cached user, and a list of recommended exchange goods. Both calls go through
 * MemberCentreModel, and their subscriptions are tied to autoDisposable. Results reach the view
 * through checkInResult, mGoods and the toast and dialog setters of the base class.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MemberCentreModel

class MemberCentreViewModel : BaseUserInfoViewModel(){
    internal val mModel = MemberCentreModel(loginOverTime)

    val checkInResult = MutableLiveData<Int>()

    val mGoods = MutableLiveData<ArrayList<ExchangeBean>>()

    /**
     * Without a network, only the retry toast is shown. On success the increment is added to the
     * cached integral and saved: an integral of 120 with an integralIncrement of 5 becomes 125,
     * which is shown in a toast and posted to checkInResult.
     */
    fun checkIn() {
        elseNoResult(thenNoResult(isNetWorkIsConnected(this), {
            setDialogShow(true)
            addTo(mModel.checkIn().subscribe(object : MConsumer<ResponseData<Map<String, Int>>>(){
                override fun onSuccess(data: ResponseData<Map<String, Int>>) {
                    data.data?.let {
                        // A missing increment counts as 0, so the total is posted again unchanged.
                        // With no cached user, nothing is updated or posted.
                        val integralIncrement = it["integralIncrement"] ?: 0
                        UserManager.instance.user?.let {
                            it.integral += integralIncrement
                            UserManager.instance.updateUser(it)
                            setToastText(MyApplication.instance.getString(R.string.check_in_su , integralIncrement))
                            checkInResult.value = it.integral
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    // Error code 1102 posts -100 to checkInResult instead of showing a toast;
                    // other codes show the server message as a toast when one is present.
                    elseNoResult(thenNoResult(errorCode == 1102 , {
                        checkInResult.value = -100
                    }),{
                        errorMsg?.let { setToastText(it) }
                    })
                }

                override fun onComplete() {
                    setDialogShow(false)
                }
            },object : ErrorConsumer{
                override fun error(t: Throwable) {
                    setDialogShow(false)
                    setToastResId(R.string.check_in_fail)
                }
            }),autoDisposable)
        }),{
            setToastResId(R.string.network_error_retry)
        })
    }

    /**
     * Unlike checkIn, this runs without a network check or a dialog. Failures post null to mGoods
     * and are only logged.
     */
    fun getExchangeHotList() {
        addTo(mModel.getRecommendGoods().subscribe(object : MConsumer<ResponseData<ArrayList<ExchangeBean>>>(){

            override fun onSuccess(data: ResponseData<ArrayList<ExchangeBean>>) {
                mGoods.value = data.data
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                mGoods.value = null
                logE("getExchangeHotList happened error , msg = $errorMsg")
            }

            override fun onComplete() {
            }

        },object : ErrorConsumer{
            override fun error(t: Throwable) {
                mGoods.value = null
                logE("getExchangeHotList happened throwable , msg = ${t.message}")
            }
        } ),autoDisposable)
    }
}
