package valvavik.cocc.cocc_cdids.data

/**
 * 收藏（platform/users/collection/list, add, delete, is-collection）
 * id 0 marks "no collection"; collection is var so a freshly added item can be flagged collected.
 * Text fields default to empty strings.
 */
data class MyCollection(
    val id: Int = 0,
    /**
     * 收藏类型，"3" 为收藏的路线
     */
    val type: String = "",
    /**
     * 站点编号（路线为起终点编号）
     */
    val stationNos: String = "",
    /**
     * 站点名称（路线为起终点名称）
     */
    val stationNames: String = "",
    /**
     * 是否已收藏
     */
    var collection: Boolean = false
)
