/*
 * Immutable ticket state record; only expireTime lacks a default.
 */
package valvavik.cocc.cocc_cdids.data

data class TicketStatus(
    val expireTime: Long,
    val tradeNo: String = "",
    val cardType: String = "",
    val title: String = "",
    val value: Int = 0,
    val status: Int = 0
) {
    /**
     * Unlike the generated form, string fields appear wrapped in single quotes.
     */
    override fun toString(): String {
        return "TicketStatus(expireTime=$expireTime, tradeNo='$tradeNo', cardType='$cardType', title='$title', value=$value, status=$status)"
    }
}
