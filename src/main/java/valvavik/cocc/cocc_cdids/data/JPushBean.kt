/*
 * Wraps push contents that may be null, and defines the PUSH_DATA constant.
 */
package valvavik.cocc.cocc_cdids.data

const val PUSH_DATA = "data"

data class JPushBean(
    val contents: Content?
)
