/*
 * Holds one station's name, arravelTime text, an Int time and neighbouring line numbers;
 * implements Serializable.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class StationsItem(
    val stationName: String = "",
    val arravelTime: String = "",
    val time: Int = 0,
    val prevLineNo: String = "",
    val nextLineNo: String = ""         //歧路径信息
): Serializable {
}
