/*
 * For each code string, calls noScreenShots(false), restarts the auto refresh task and publishes
 * the code with the data's currentPayway to mCqQrCodeInfo.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.functions.Consumer
import valvavik.cocc.cocc_cdids.data.CqQrCodeData

internal class CqQrCodeConsumer(private val data:CqQrCodeData,private val viewModel: QrCodeViewModel): Consumer<String> {
    override fun accept(qrCode: String) {
        viewModel.noScreenShots(false)
        viewModel.startCqAutoRefreshTask()
        viewModel.mCqQrCodeInfo.value = Pair(qrCode, data.currentPayway)
    }
}
