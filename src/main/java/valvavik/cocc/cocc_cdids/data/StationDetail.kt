/*
 * Gathers one station's number, name, urgent-limit flag, transfer lines and per-line codes with
 * its entrances, facilities, limiting and direction data.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class StationDetail(
    val isUrgentLimit: Boolean = false,
    val transferLines: ArrayList<String>?,
    val stationNo: String = "",
    val stationName: String = "",
    val entrances: Entrances,
    val facilities: Facilities,
    val currentLimiting: ArrayList<PeopleLimit>?,
    val stationDirecInfo: ArrayList<DirecInfo>?,
    val stationCodes: ArrayList<StationCode>? = null
)
