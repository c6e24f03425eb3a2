/*
 * Callback for a silent seed request. Success marks the fetch as succeeded and stores the seed
 * through updateNativeQrCodeData. A gray reply shows one of two gray states. An error marks the
 * code as "refresh" and then dispatches on the server code. onComplete clears the in-progress flag
 * that CheckUpdateCodeTimeRunnable checks before it starts a fetch.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

internal class GetQrCodeDataSilentConsumer(private val viewModel: QrCodeViewModel,
                                           private val ticketType: Int,
                                           private val ticketSecondType: String?,
                                           private val tradeNum: String?) : MConsumer<ResponseData<QrCodeData>>() {
    override fun onComplete() {
        viewModel.isGetCodeSilentIng = false
    }

    override fun onSuccess(data: ResponseData<QrCodeData>) {
        viewModel.isGetCodeSilentSu = true
        // Clearing this undoes the "refresh" mark that onError sets.
        viewModel.isShouldUpdateQrCode = null
        viewModel.updateNativeQrCodeData(data, ticketType, ticketSecondType, tradeNum, true)
    }

    override fun onGray(data: ResponseData<QrCodeData>) {
        // A handleStatus of 2 selects error type 5 with a refresh action and leaves mGrayTicketId
        // unchanged. Any other status, including a null data body, stores the ticket id and shows
        // type 4 with a handle action.
        val handleing = data.data?.handleStatus == 2
        if (!handleing) {
            viewModel.mGrayTicketId.value = data.data?.ticketId
        }
        viewModel.showNormalErrorType(if (handleing) 5 else 4,
                if (handleing) R.drawable.qr_code_gray_ing else R.drawable.qr_code_gray,
                if (handleing) R.string.error_gray_ing else R.string.error_gray,
                if (handleing) R.string.refresh else R.string.handle_gray)
    }

    override fun onError(code: Int, message: String?) {
        viewModel.isShouldUpdateQrCode = "refresh"
        when (code) {
            1410 -> {
                (ticketType == 1)
                        .thenNoResult({
                            viewModel.mQrCodeRepository.deleteByTicketType(ticketType.toString())
                        })
                viewModel.showDefaultErrorLayout()
            }
            1403 -> {
                viewModel.showNormalErrorType(7, R.drawable.qr_code_black_fee, R.string.error_black_fee, R.string.handle_question)
                // Shows the error first, then deletes every stored seed.
                viewModel.mQrCodeRepository.deleteAll()
            }
            1409 -> {
                viewModel.resetTicketDay(ticketType)
            }
            1408 -> {
                viewModel.resetTicketNumState(ticketType)
            }
            1419 -> {
                viewModel.showNormalErrorType(6, R.drawable.qr_code_black_repair, R.string.error_black_repair, R.string.handle_question)
            }
            1420 -> {
                viewModel.showNormalErrorType(8, R.drawable.qr_code_black_mix, R.string.error_black_mix, R.string.handle_question)
            }
            else -> {
                // Any code not listed above falls through to this call.
                viewModel.deleteExceptSingleTicket(ticketType)
            }
        }

    }
}
