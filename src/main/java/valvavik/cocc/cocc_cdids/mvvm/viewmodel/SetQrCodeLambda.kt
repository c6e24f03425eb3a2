/*
 * Deferred action that silently re-requests QR code data. It reads the captured QrCodeData's
 * ticketSecondType and tradeNo when it runs, not when it is built.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.data.QrCodeData

internal class SetQrCodeLambda(
    private val thisApply: QrCodeData,
    private val viewModel: QrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.getQrCodeDataSilent(
            1,
            thisApply.ticketSecondType,
            thisApply.tradeNo,
            null
        )
    }
}
