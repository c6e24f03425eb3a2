/*
 * Wraps a station list, which is null unless one is given.
 */
package valvavik.cocc.cocc_cdids.data

data class TopStation(val stations: ArrayList<Station>? = null)
