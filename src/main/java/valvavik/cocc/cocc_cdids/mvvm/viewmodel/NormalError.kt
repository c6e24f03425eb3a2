/*
 * Holds four values of any types; toString prints them comma-separated inside parentheses.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

/**
 * 普通错误
 */
data class NormalError<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D) {
    override fun toString(): String {
        return "($first, $second, $third,$fourth)"
    }
}
