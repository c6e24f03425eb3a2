/*
 * Deferred action that fills a QrCodeData with the ticket type, second type, update time and trade
 * number captured at construction. It then copies ticket details from the view model. Details come
 * from mQrCodeData when that is set. Otherwise they come from mCurTicketStatus, but only if its
 * cardType equals secondType.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import android.text.TextUtils

import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

internal class UpdateNativeQrCodeDataLambda(
    private val thisApply: QrCodeData,
    private val viewModel: QrCodeViewModel,
    private val ticketType: Int,
    private val secondType: String,
    private val currentTime: Long,
    private val tradeNum: String,
    private val isSilent: Boolean
) : () -> Unit {
    override fun invoke() {
        // The integer type is stored as its string form, so 2 becomes "2".
        thisApply.ticketType = ticketType.toString()
        thisApply.ticketSecondType = secondType
        thisApply.update_time = currentTime
        // An empty tradeNum leaves the existing tradeNo untouched.
        thenNoResult(!TextUtils.isEmpty(tradeNum)) {
            thisApply.tradeNo = tradeNum
        }
        if (viewModel.mQrCodeData != null) {
            thisApply.ticketName = viewModel.mQrCodeData!!.ticketName
            thisApply.ticketExpireDate = viewModel.mQrCodeData!!.ticketExpireDate
            thisApply.totalNumberOfTimes = viewModel.mQrCodeData!!.totalNumberOfTimes
            // This overwrites any tradeNo set just above with the cached one.
            thisApply.tradeNo = viewModel.mQrCodeData!!.tradeNo
        } else {
            // A null status makes this comparison false, so nothing is copied.
            if (viewModel.mCurTicketStatus?.cardType == secondType) {
                thisApply.ticketName = viewModel.mCurTicketStatus?.title
                thisApply.ticketExpireDate = viewModel.mCurTicketStatus?.expireTime!!
                thisApply.totalNumberOfTimes = viewModel.mCurTicketStatus?.value!!
                thisApply.tradeNo = viewModel.mCurTicketStatus?.tradeNo
                // Clearing the status makes this a one-time copy. A later run without mQrCodeData
                // copies nothing.
                viewModel.mCurTicketStatus = null
            }
        }
    }
}
