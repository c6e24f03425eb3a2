/*
 * Mutable employee card record; authorityList has no default, so every constructor call must
 * supply it, even as null.
 */
package valvavik.cocc.cocc_cdids.data

data class Employee(
    var organization:String = "",
    var staffCardNo:String = "",
    var name:String = "",
    var department:String = "",
    var cardType:String = "",
    var authorityList: ArrayList<FreeLine>?

)
