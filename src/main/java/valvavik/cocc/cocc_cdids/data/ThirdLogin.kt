/*
 * Bundles a registration flag, an optional UserInfo and a thirdInfo string.
 */
package valvavik.cocc.cocc_cdids.data

data class ThirdLogin(
    val isRegister: Boolean = false,
    val userInfo: UserInfo? = null,
    val thirdInfo: String = ""
) {
}
