/*
 * Holds an end station's number and name plus text descriptions of doors, escalators, stairs,
 * elevators and transfer, all defaulting to empty.
 */
package valvavik.cocc.cocc_cdids.data

data class StationDetailTransfer(
    val endStationNo: String="",
    val endStationName: String="",
    val openDoorDes: String="",
    val escalatorDes: String="",
    val stairsDes: String="",
    val transferDes: String="",
    val elevatorDes: String=""
)
