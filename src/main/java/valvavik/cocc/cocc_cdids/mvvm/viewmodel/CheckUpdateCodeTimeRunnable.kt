/*
 * Runs once on a worker and then disposes it. A silent seed fetch starts only when update_time is
 * older than mOffDays, no silent fetch has succeeded or is running, and the network check passes.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Scheduler
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected

/**
 * 检测 码种子更新时间
 */
internal class CheckUpdateCodeTimeRunnable(private val worker: Scheduler.Worker, private val viewModel: QrCodeViewModel) :Runnable {
    override fun run() {

        // Throws if mQrCodeData is null.
        val data = viewModel.mQrCodeData!!
        val update_time = data.update_time
        val currentTime = viewModel.getCurrentTime()
        if (currentTime - update_time > viewModel.mOffDays) {
            if (!viewModel.isGetCodeSilentSu && !viewModel.isGetCodeSilentIng && isNetWorkIsConnected(viewModel)) {//静默更新码种子
                viewModel.getQrCodeDataSilent(0x03, "00", null, null)
            }
        }
        worker.dispose()
    }
}
