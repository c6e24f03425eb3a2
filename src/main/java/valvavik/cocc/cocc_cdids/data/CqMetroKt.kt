/*
 * Maps "01" to "02" and "02" to "03"; anything else, including null, gives an empty string.
 */
@file:JvmName("CqMetroKt")

package valvavik.cocc.cocc_cdids.data

fun getMapCQCurrentPayWay(payway:String?):String{
    return when(payway){
        "01" ->{
            "02"
        }
        "02" ->{
            "03"
        }
        else -> ""
    }
}
