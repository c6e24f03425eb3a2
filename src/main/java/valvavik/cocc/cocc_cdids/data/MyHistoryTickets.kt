package valvavik.cocc.cocc_cdids.data

/**
 * 历史车票（platform/shop/my-history-cards）
 * rows has no default and may be null.
 */
data class MyHistoryTickets(
    val rows: ArrayList<MyTicket>?
)
