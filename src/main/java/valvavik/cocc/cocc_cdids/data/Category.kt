/*
 * Id and name pair, so Category() gives id 0 and an empty name.
 */
package valvavik.cocc.cocc_cdids.data

data class Category(val id: Int = 0, val name: String = "")
