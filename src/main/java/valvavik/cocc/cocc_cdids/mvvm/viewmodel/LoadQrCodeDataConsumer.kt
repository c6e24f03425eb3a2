/*
 * Receives the seeds read from the database and marks loading as finished. It calls
 * clearAllQrCodeData, adds the seeds to mQrCodeDataList and then refreshes the view.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.functions.Consumer
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

internal class LoadQrCodeDataConsumer(private val viewModel: QrCodeViewModel) : Consumer<Array<QrCodeData>> {
    override fun accept(datas: Array<QrCodeData>) {
        viewModel.isLoadDataFinish = true
        logI("数据库中的码种子数量:" + datas.size, "qrcode")
        viewModel.clearAllQrCodeData()
        (datas.size != 0).thenNoResult({
            viewModel.mQrCodeDataList.addAll(datas)
            for (data in viewModel.mQrCodeDataList) {
                if (data.ticketType == "") {
                    // Entries with an empty ticketType and an offlineQRcodeTimes of zero are set
                    // to 3. Nonzero values are kept.
                    if (data.offlineQRcodeTimes == 0) {
                        data.offlineQRcodeTimes = 3
                    }
                }
            }
        })

        //刷新View
        viewModel.updateAfterLoadData()
    }
}
