/*
 * Wraps three API requests for QR code screens: the QR code seed, the available cards for a type,
 * and discount information. The first two subscribe at once inside getApiClassWithNetwork, with
 * the caller's no-network callback and its success and error consumers. The discount call instead
 * returns its Observable for the caller to subscribe. Every request goes through
 * transformThreadAndFlatMapLogin with the overTime LiveData held by BaseModel.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.data.Discount
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.data.TicketStatus
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

class QrCodeModel(overTime: MutableLiveData<Boolean>) : BaseModel(overTime){

    /**
     * param is forwarded unchanged to getQrCodeSeed, and nothing is returned, so results reach the
     * caller only through su or error.
     */
    fun getQrCode(
        networkErrorHandle: () -> Unit,
        param: Map<String, String>,
        su: MConsumer<ResponseData<QrCodeData>>,
        error: ErrorConsumer
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.getQrCodeSeed(param)
                .transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
        }
    }

    fun getAvailableCards(noNetwork: () -> Unit, type: Int, su: MConsumer<ResponseData<TicketStatus>>, error: ErrorConsumer) {
        HttpRepository.instance.getApiClassWithNetwork(noNetwork) {
            it.getAvailableCards(type)
                .transformThreadAndFlatMapLogin(overTime)
                .subscribe(su, error)
        }
    }

    fun getDiscountInformation(): Observable<ResponseData<Discount>> {
        return HttpRepository.instance.apiClass.getDiscountInformation().transformThreadAndFlatMapLogin(overTime)
    }

}
