/*
 * Fetches ticket history pages and activates tickets in callback style. Each method obtains the
 * API client through getApiClassWithNetwork, applies transformThreadAndFlatMapLogin with overTime,
 * and subscribes su and error inside that block. Unlike MyCollectionModel, these methods take no
 * AutoDisposable parameter.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.MyHistoryTickets
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

class MyTicketHistoryModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {

    fun getMyTicketsHistoryData(
        page: Int,
        status: Int,
        su: MConsumer<ResponseData<MyHistoryTickets>>,
        error: ErrorConsumer,
        networkErrorHandle: () -> Unit
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // The page size is fixed at 10, so page 3 with status 1 is sent as (3, 10, 1). Only
            // the page number and status filter vary between calls.
            it.getMyTicketsHistory(page, 10, status).transformThreadAndFlatMapLogin(overTime).subscribe(su, error)
        }
    }

    fun activationTicket(outTradeNo: String, networkErrorHandle: () -> Unit,  su: MConsumer<ResponseData<MyTicket>>, error: ErrorConsumer){
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle){
            it.activationTicket(outTradeNo).transformThreadAndFlatMapLogin(overTime).subscribe(su, error)
        }
    }
}
