/*
 * Serializable record of one ticket, with times, amounts and quantity all held as Strings and
 * status as an Int.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * The defaults (empty strings, false flags, status -1) let a ticket be built with any fields
 * missing, and Serializable lets it be written with Java object serialization.
 */
data class MyTicket(
    val title: String = "",
    val image: String = "",
    val type: String = "",
    val category: String = "",
    val activateTime: String = "",
    val expireTime: String = "",
    val validityTime: String = "",
    val createdAt: String = "",
    val refundTime: String = "",
    val outTradeNo: String = "",
    val amount: String = "",
    val status: Int = -1,
    val quantity: String = "",
    val payChannel: String = "",
    val receiptAmount: String = "",
    val description: String = "",
    val isActivate: Boolean = false,
    val isOverdue: Boolean = false,
    val isDefault: Boolean = false,
    val remain: String = "",
    val source: String = "",
    val completeTime: String = ""
) : Serializable
