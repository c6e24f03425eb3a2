/*
 * Record of one integral entry; every field has a default, so it can be built with no arguments.
 */
package valvavik.cocc.cocc_cdids.data

data class IntegralHistory(
        val createdAt: String = "",
        val des: String? = null,
        val integral: Int = 0,
        val typeId: Int = 0,

        var type: Boolean = true,
        var name: String = "",

        val id: Int = 0,
        val userId: String = "",
        val updatedAt: String = "",
        var showTime: String? = null
)
