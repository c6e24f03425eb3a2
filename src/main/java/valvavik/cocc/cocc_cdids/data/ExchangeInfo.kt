/*
 * Holds two station names, a line number and times; only currentTime can change after
 * construction.
 */
package valvavik.cocc.cocc_cdids.data

data class ExchangeInfo(
        val startStationName:String = "",
        val endStationName:String = "",
        val lineNo:String = "",
        val time:Int = 0,
        var currentTime:Long = 0,
        val id:Int = 0
)
