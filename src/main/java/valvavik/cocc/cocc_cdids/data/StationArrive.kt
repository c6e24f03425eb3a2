/*
 * Wraps arrival records whose list has no default, so callers must pass it, even as null.
 */
package valvavik.cocc.cocc_cdids.data

data class StationArrive(

    val list: ArrayList<ArriveInfo>?
)
