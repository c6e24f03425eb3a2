/*
 * Mutable holder for a current station, an optional sub-station, a branch flag and four train
 * lists split into left/right and main/branch; distance starts at -1.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * 存放当前站点&&副站的情况
 * 1 当前站点的情况包含当前站点信息，站点号和经过此站点的路口的数组
 * 2 副站的情况包含当前站点信息，站点号和经过此站点的路口的数组
 * 3 是否是支路
 *
 */
data class StationPosition(
        var curStationItem: StationItem? = null,
        var curStationNo: String = "",
        var stationCodes: ArrayList<StationCode>? = null,
        var subStationItem: StationItem? = null,
        var subStationNo: String = "",
        var subStationCodes: ArrayList<StationCode>? = null,
        var isBranch: Boolean = false,

        // 主站左列车
        var leftMainList: ArrayList<TrainsLosItem>? = null,
        // 支线左列车
        var leftBranchList: ArrayList<TrainsLosItem>? = null,
        //主线右列车
        var rightMainList: ArrayList<TrainsLosItem>? =null,
        //支线右列车
        var rightBranchList: ArrayList<TrainsLosItem>? = null,

        // 真正这个位置存放的是区间的距离
        var distance: Int = -1
) {
    /**
     * Empties the four train lists in place, leaving station fields, isBranch and distance
     * untouched; safe calls skip any list that is null.
     */
    fun clear() {
        leftMainList?.clear()
        leftBranchList?.clear()
        rightMainList?.clear()
        rightBranchList?.clear()
    }

}
