package valvavik.cocc.cocc_cdids.data

/**
 * 线路列车位置（op/trains/all-locations）
 * @param directions 线路两个方向的信息（LineDirection），每个方向一项
 */
data class MetroPosition(val directions: ArrayList<LineDirection>? = null)
