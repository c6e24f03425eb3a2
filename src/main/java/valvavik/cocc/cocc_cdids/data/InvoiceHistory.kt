/*
 * Keeps one invoice's summary fields as a Serializable value that can be built with no arguments.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class InvoiceHistory(
    val id: Int = 0,
    val amount: Float = 0f,
    val status: Int = 0,
    val type: Int = 0,
    val createdAt: Long = 0L
) :
    Serializable
