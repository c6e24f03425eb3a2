/*
 * When invoked, puts staffCordNo into params under "staffCordNo". A null value throws.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

internal class StaffCordNoParam(val staffCordNo: String?, val params: MutableMap<String, String>):()->Unit {
    override fun invoke() {
        params.put("staffCordNo", staffCordNo!!)
    }

}
