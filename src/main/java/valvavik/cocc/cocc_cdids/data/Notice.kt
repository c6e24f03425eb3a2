package valvavik.cocc.cocc_cdids.data

/**
 * 通知
 */
data class Notice(
    val title: String = "",
    val url: String = "",
    val description: String = "",
    val createdAt: Long = 0L,
    val isTop: Boolean = false,
    val systemMsgId: Int = 0,
    val type: Int = -1,
    val tag: String = ""
)
