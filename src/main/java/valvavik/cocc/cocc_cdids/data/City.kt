/*
 * Sealed set of exactly two singleton cities, CD and CQ.
 */
package valvavik.cocc.cocc_cdids.data

sealed class City{
    object CD: City()
    object CQ: City()
}
