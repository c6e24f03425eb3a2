/*
 * Six nullable strings, each defaulting to empty rather than null.
 */
package valvavik.cocc.cocc_cdids.data

data class Company(val title: String? = "", val taxNo: String? = "", val gfAccount: String? = "", val gfBank: String? = "", val gfAddress: String? = "", val gfPhone: String? = "") {
}
