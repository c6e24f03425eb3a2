/*
 * A function object whose every call returns null.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

internal object GetQrCodeDataDefault: () -> Nothing? {
    override fun invoke(): Nothing? = null

}
