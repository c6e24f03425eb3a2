package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * 数据: 限流信息
 */
data class PeopleLimit(
    val id: Int = 0, // 限流ID
    val stationNo: String = "", // 站点编号
    val currentLimitingType: Int  = 0, // 限流类型
    val content: String  = "", // 限流内容
    val typeName : String = ""// 当前限流类型名称
) : Serializable
