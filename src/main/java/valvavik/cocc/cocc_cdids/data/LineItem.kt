package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * 线路：一条线路及其各方向的站点列表（op/stations）
 * Text fields default to empty strings. subLine has no default and may be null; callers check it
 * before iterating. Serializable, since a line is passed whole to StationListFragment.
 */
data class LineItem(
        val lineNo: String = "",
        val lineName: String = "",
        val lineNameEn: String = "",
        /**
         * 线路的各个方向（或支线），每项带自己的站点列表
         */
        val subLine: ArrayList<SubLine>?
) : Serializable
