package valvavik.cocc.cocc_cdids.data

//所属车站区间占用列表 区间占用时候用的
data class TrainsLosItem(
    val trainId: String = "", //车次号
    val compAxle: String = "",
    val trainStationNo:String = "",
    val trainStationName:String = "",
    val trainNextStationNo:String ? = "",
    val trainNextStationName:String ? = "",
    val axleCount:Int = 0,
    val sequence:Int = 0,
    var themeName: String = "",
    var trainType: Int = 0,
    var direction: String = "",
    var isBranch: Boolean = false,
    val expressType:Int = 0
)
