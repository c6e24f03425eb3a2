/*
 * Repair-wait flag and pay-failure count, defaulting to false and zero.
 */
package valvavik.cocc.cocc_cdids.data

data class CheckStatus(val waitRepair: Boolean = false,val payFailedCount: Int = 0) {
}
