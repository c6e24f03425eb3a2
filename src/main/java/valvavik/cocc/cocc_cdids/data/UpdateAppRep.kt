/*
 * Carries an isGray flag, false by default, plus nullable appVersion and grayVersion values.
 */
package valvavik.cocc.cocc_cdids.data

data class UpdateAppRep(
    val isGray: Boolean = false,
    val appVersion: Version?,
    val grayVersion: Version?
)
