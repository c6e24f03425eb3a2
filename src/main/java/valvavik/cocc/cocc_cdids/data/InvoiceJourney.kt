package valvavik.cocc.cocc_cdids.data

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor. isSelected is the
 * only mutable field, so it can change after construction.
 */
data class InvoiceJourney(
    val userId: String = "",
    val tradeNo: String = "",
    val startLineName: String = "",
    val startStationName: String = "",
    val endLineName: String = "",
    val endStationName: String = "",
    val payChannel: String = "",
    val source: String = "",
    val totalFee: Float = 0f,
    val startTime: Long = 0
) {
    // Outside the constructor: picking a trip leaves its equals and hashCode (the list models' state) as they were.
    var isSelected: Boolean = false
}
