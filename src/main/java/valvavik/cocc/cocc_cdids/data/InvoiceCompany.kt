/*
 * Invoice record whose id, Float amount and status default to zero and whose text fields default
 * to empty strings.
 */
package valvavik.cocc.cocc_cdids.data

data class InvoiceCompany(
        val id: Int = 0,
        val amount: Float = 0f,
        val content: String = "",
        val metroCompany: String = "",
        val pdfUrl: String = "",
        val status: Int = 0
)
