package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import a.a.d.e
import valvavik.cocc.cocc_cdids.data.CqQrCodeData

internal class CqQrCodeConsumer(private val data:CqQrCodeData,private val viewModel: QrCodeViewModel): e<String> {
    override fun accept(qrCode: String) {
        viewModel.noScreenShots(false)
        viewModel.startCqAutoRefreshTask()
        viewModel.mCqQrCodeInfo.value = Pair(qrCode, data.currentPayway)
    }
}
