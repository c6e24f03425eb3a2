package valvavik.cocc.cocc_cdids.data

/**
 * The five fields are listed as required in the table below, yet endStation may be null here; the
 * string fields default to "".
 */
data class DirecInfo(val lineNo: String = "",              //所在线路编号
                     val lineName: String = "",            //所在线路名称
                     val stationNo: String = "",           //所在站台编号
                     val stationName: String = "",         //所在站台名称
                     val endStation: ArrayList<EndStation>?)//	终点站信息

/**
lineNo	String	所在线路编号	必填
lineName	String	所在线路名称	必填
stationNo	String	所在站台编号	必填
stationName	String	所在站台名称	必填
endStation	Array	终点站信息	必填
EndStation
    stationNo	String	站台编号	必填
    stationName	String	站台名称	必填

 */
