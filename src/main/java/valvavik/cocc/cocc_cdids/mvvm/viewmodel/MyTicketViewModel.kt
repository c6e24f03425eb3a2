/*
 * Loads the user's ticket list into mMyTickets and switches which ticket is in use, reporting
 * through LiveData and the base class's dialog, toast and network-error fields. Switching is a
 * chain: switchUsingTicket opens a wait dialog, checkInTrip asks TripStatusModel whether a trip is
 * under way, and only then does switchTicket call MyTicketModel, whose success sets mSwitchResult
 * to true. Both models are built with the base class's loginOverTime. The subscriptions made while
 * switching are added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.MyTickets
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.MyTicketModel
import valvavik.cocc.cocc_cdids.mvvm.model.TripStatusModel

class MyTicketViewModel : BasePageViewModel() {

    /**
     * Built on first use, so pages that never load or switch tickets never create it.
     */
    private val mModel: MyTicketModel by lazy { MyTicketModel(loginOverTime) }
    val mMyTickets = MutableLiveData<ArrayList<MyTickets>>()
    val mSwitchResult = MutableLiveData<Boolean>()
    private val mTripStatusModel = TripStatusModel(loginOverTime)


    /**
     * needShowDialog lets a caller such as a pull-to-refresh skip the loading dialog; every end
     * path below sets it back to false.
     */
    fun getMyTicketList(needShowDialog: Boolean) {
        setDialogShow(needShowDialog)
        mModel.getMyTicketsData(object : MConsumer<ResponseData<ArrayList<MyTickets>>>() {
            override fun onComplete() {
                setDialogShow(false)
            }

            override fun onSuccess(data: ResponseData<ArrayList<MyTickets>>) {
                mMyTickets.value = data.data
            }

            override fun onError(code: Int, message: String?) {
                message?.let { toastMsg.value = it }
                // Setting null rather than leaving the old list tells observers that this load
                // failed.
                mMyTickets.value = null
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                mMyTickets.value = null
                toastResId.value = R.string.error_server
            }
        }
        ) {
            // The trailing block hides the dialog and raises netWorkError, so the page can show
            // its no-network state instead of a toast.
            setDialogShow(false)
            netWorkError.value = true
        }
    }

    /**
     * 切换乘车卡
     */
    private fun switchTicket(tradeNumber: String) {
        val disposable =
            mModel.switchUsingTicket(tradeNumber).subscribe(object :
                MConsumer<ResponseData<Any>>() {
                override fun onSuccess(data: ResponseData<Any>) {
                    mSwitchResult.value = true
                }

                override fun onError(code: Int, message: String?) {
                    message?.apply {
                        toastMsg.value = message
                    }
                    setDialogShow(false)
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    toastResId.value = R.string.error_switch_ticket
                    setDialogShow(false)
                }
            })
        disposable.addTo(autoDisposable)
    }

    /**
     * 检查行程状态
     */
    private fun checkInTrip(tradeNumber: String) {
        val disposable = mTripStatusModel.checkInTrip().subscribe(object :
            MConsumer<ResponseData<Map<String, Boolean>>>() {
            override fun onSuccess(data: ResponseData<Map<String, Boolean>>) {

                // Only an explicit false starts the switch; a null body, a missing "isTriping" key
                // or true all show the in-trip hint and close the dialog.
                if (data.data?.get("isTriping") == false) {
                    switchTicket(tradeNumber)
                } else {
                    setToastResId(R.string.hint_in_trip)
                    setDialogShow(false)
                }
            }

            override fun onError(code: Int, message: String?) {
                message?.let { setToastText(it) }
                setDialogShow(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setToastResId(R.string.error_switch_ticket)
                setDialogShow(false)
            }
        })
        disposable.addTo(autoDisposable)
    }

    /**
     * Opens the wait dialog that the later steps close on failure or when a trip is under way.
     */
    fun switchUsingTicket(outTradeNo: String) {
        setDialogShowWithMsg(true, R.string.please_wait)
        checkInTrip(outTradeNo)
    }
}
