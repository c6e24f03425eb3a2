package valvavik.cocc.cocc_cdids.data

/**路线详情两个方向的信息
 * @param trainsLos 两个方向的车次信息
 * @param direction 开往那个终点站
 * */
data class LineDirection(val trainsLos: ArrayList<TrainsLosItem>?, val direction: String = "")
