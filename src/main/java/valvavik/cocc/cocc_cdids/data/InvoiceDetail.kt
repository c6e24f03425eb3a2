/*
 * Holds one invoice's full record as an immutable value. Every property has a zero or empty
 * default, so an instance can be built with no arguments.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * As a data class with only val properties, it is changed through copy(), and equality compares
 * all 23 fields.
 */
data class InvoiceDetail(
    val id: Int = 0,
    val amount: Float = 0f,
    val status: Int = 0,
    val type: Int = 0,
    val title: String = "",
    val taxNo: String = "",
    val gfAccount: String = "",
    val gfBank: String = "",
    val gfAddress: String = "",
    val gfPhone: String = "",
    val content: String = "",
    val userId: String = "",
    val email: String = "",
    val mobile: String = "",
    val redFlushLimit: Int = 0,
    val tripOrderCount: Int = 0,
    val invoiceCount: Int = 0,
    val successInvoiceCount: Int = 0,
    val successInvoiceAmount: Float = 0f,
    val pdfUrl: String = "",
    val createdAt: Long = 0L,
    val tripListPdf: String = "",
    val remark: String = ""
)
