/*
 * Loads the user's tickets in callback style and returns the switch-ticket request as an
 * Observable. getMyTicketsData fetches the client through getApiClassWithNetwork and subscribes
 * inside its block using transformThreadAndFlatMapLogin and overTime. switchUsingTicket applies
 * only transformThread and leaves the subscription to the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.MyTickets
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyTicketModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun getMyTicketsData(
        su: MConsumer<ResponseData<ArrayList<MyTickets>>>,
        error: ErrorConsumer,
        networkErrorHandle: () -> Unit
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // The subscription happens inside the block, so the request is made only when
            // getApiClassWithNetwork runs it, and results reach su or error.
            it
                .getMyTickets()
                .transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
        }
    }

    fun switchUsingTicket(outTradeNo: String): Observable<ResponseData<Any>> {
        return HttpRepository.instance.apiClass.switchUsingTicket(outTradeNo).transformThread()
    }

}
