/*
 * Describes one ticket offer and implements Serializable.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Prices are kept as strings, while value and discount are Ints that default to 0.
 */
data class Ticket(
    val id: Int = 0,
    val title: String = "",
    val image: String = "",
    val value: Int = 0,
    val type: String = "",
    val category: String = "",
    val price: String = "",
    val discount: Int = 0,
    val perPrice: String = "",
    val discountPrice: String = "",
    val validityTime: String = "",
    val description: String = "",
    val introduce: String = ""
) : Serializable {
}
