/*
 * Plain value holder for one weather reading, every field defaulting to empty.
 */
package valvavik.cocc.cocc_cdids.data

data class Weather(
    val conde_code: String = "",
    val conde_code_url: String = "",
    val cond_txt: String = "",
    val aqi: String = "", //空气质量指数
    val tmp: String = "" //当前气象温度
)
