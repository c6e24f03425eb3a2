/*
 * Runs a single check of offline use on a scheduler worker and then disposes that worker. The
 * thenNoResult branch of isNetWorkIsConnected resets the view model's flag, count and last time,
 * and saves them through SpHelper. The elseNoResult branch counts at most one offline use for each
 * 24*60*60 span of getCurrentTime.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Scheduler
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

/**
 * 检测 离线使用状态
 */
internal class CheckOffLineUseRunnable(private val worker: Scheduler.Worker, private val viewModel: QrCodeViewModel) : Runnable {
    override fun run() {
        isNetWorkIsConnected(viewModel)
                .thenNoResult({
                    viewModel.hasUpdateOffLineUseStatus = false
                    viewModel.mOffLineUserTimes = 0
                    viewModel.mLastOffLineUserTime = 0
                    SpHelper.getInstance().updateOffLineUse(viewModel.mLastOffLineUserTime,
                            viewModel.mOffLineUserTimes)
                })
                .elseNoResult({
                    val currentTime = viewModel.getCurrentTime()
                    // Example: with a last time of 1000 and a current time of 87500, the gap is
                    // 86500, which is above 86400, so the count rises. The flag then blocks any
                    // further increment until a thenNoResult run clears it.
                    if (!viewModel.hasUpdateOffLineUseStatus &&
                            currentTime - viewModel.mLastOffLineUserTime > 24*60*60) {
                        viewModel.hasUpdateOffLineUseStatus = true
                        viewModel.mLastOffLineUserTime = currentTime
                        viewModel.mOffLineUserTimes++
                        SpHelper.getInstance().updateOffLineUse(viewModel.mLastOffLineUserTime,
                                viewModel.mOffLineUserTimes)
                    }
                })
        worker.dispose()
    }
}
