/*
 * Holds one ticket's QR code, payment setup, timings and ride counts as a Room row in table
 * qr_code_data. Because the ticket type is the primary key, each ticket type value keys at most
 * one row. The two @Ignore fields live only in memory.
 */
package valvavik.cocc.cocc_cdids.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "qr_code_data")
data class QrCodeData(

    // 票类型TICKETTYPE    00：单程票  01：多程票  02：优惠票  03：储值票
    @PrimaryKey @ColumnInfo(name = "ticket_type") var ticketType: String="3",
    @ColumnInfo(name = "payment_method") var currentPayway: String,
    @ColumnInfo(name = "qr_code_effict_time") var qrcodeEfficTime: Int = 30,
    @ColumnInfo(name = "payment_accounts_effec_time") var paymentAccountsEffectime: Int,
    @ColumnInfo(name = "qr_code") var qrCode: String,
    @ColumnInfo(name = "app_private_key") var appPrivatekey: String,
    var update_time: Long,
    var offlineQRcodeTimes: Int = 3,
    var totalAmount: Float = 0F,
    var discount: String?,
    var ticketSecondType: String,
    var tradeNo: String? = null,
    var totalNumberOfTimes: Int = 0,
    var remain: Int = 0,
    var ticketName: String? = null,

    // 票过期时间
    var ticketExpireDate: Long,

    // 二维码清除时间
    var clearQrCodeTime: Int

    ){

    /**
     * Room does not store ticketId or handleStatus, so a row loaded from the database gets their
     * defaults: null and 1.
     */
    @Ignore
    var ticketId: String? = null

    // 票处理状态
    @Ignore
    var handleStatus: Int? = 1


    /**
     * TICKET_TYPE_ONE_WAY is a String like ticketType, but the other codes are Ints, so comparing
     * them with ticketType needs a conversion.
     */
    companion object {
        // 一程票
        const val TICKET_TYPE_ONE_WAY = "00"
        // 天卡票
        const val TICKET_TYPE_DAY = 0
        // 次数票(多程票)
        const val TICKET_TYPE_NUM = 1
        // 储值票
        const val TICKET_TYPE_SINGLE = 3
        // 员工票
        const val TICKET_TYPE_EMPLOYEE = 2
        // 业务票
        const val TICKET_TYPE_SERVICE = 4
        // 练习票
        const val TICKET_TYPE_PRACTICE = 5


    }

    /**
     * Prints only ticket fields and leaves out qrCode, appPrivatekey and the payment data, e.g.
     * "remain=2/totalNumberOfTimes:5".
     */
    override fun toString(): String {
        return "QrCodeData(ticketType='$ticketType', ticketSecondType='$ticketSecondType', tradeNo=$tradeNo, remain=$remain/totalNumberOfTimes:$totalNumberOfTimes, ticketName=$ticketName)"
    }

}
