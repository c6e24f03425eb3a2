/*
 * Handles a request for a code. Once the time is past the seed's paymentAccountsEffectime, it
 * shows the expiry status for the ticket type. Otherwise, for a logged-in user, it either replaces
 * a seed that does not qualify as v2 or sends the ticket type to its check or generation call.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import android.text.TextUtils
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

internal class GenerateQrCodeAction(private val viewModel: QrCodeViewModel, private val ticketType: Int) : () -> Unit {
    override fun invoke() {
        // Subtracting 5 gives a grace margin. With an effectime of 100, a time of 104 gives 99 and
        // still generates a code, while a time of 106 gives 101 and counts as expired.
        val currentTime = viewModel.getCurrentTime() - 5
        // Throws if either mQrCodeData or the field is null.
        val paymentAccountsEffectime = viewModel.mQrCodeData?.paymentAccountsEffectime!!

        (currentTime > paymentAccountsEffectime)
                .thenNoResult({
                    viewModel.showTicketExpireTimeStatus(ticketType)
                })
                .elseNoResult({
                    val user = UserManager.getInstance().user
                    // With no user, nothing happens.
                    if (user != null) {//生成码数据
                        val currentPayway = viewModel.mQrCodeData?.currentPayway
                        // A seed counts as v2 only when its payway matches the user's and it has a
                        // non-empty appPrivatekey.
                        val isV2Code = currentPayway == user.currentPayway && !TextUtils.isEmpty(viewModel.mQrCodeData?.appPrivatekey)
                        //v1码种子
                        val isV1Code = !isV2Code
                        isV1Code.thenNoResult({
                            viewModel.cleanQrCodeDataAndGetNew(ticketType)
                        })//删除本地数据库的码种子
                                .elseNoResult({
                                    when (ticketType) {
                                        0 -> viewModel.checkTicketDayAvailable()//日票
                                        1 -> viewModel.checkTicketNumAvailable()//计次票
                                        2, 4, 5 -> viewModel.generateQrCodeData(ticketType)
                                        else -> viewModel.checkTicketSingleAvailable()
                                    }
                                })
                    }
                })
    }
}
