/*
 * Pairs a query total with a nullable JourneyCompleted list; the list has no default value.
 */
package valvavik.cocc.cocc_cdids.data

data class JourneyCompletedRep
    (
    // 查询结果总数
    val total: Int = 0,

    // 查询的订单流水列表
    val list: ArrayList<JourneyCompleted>?
)
