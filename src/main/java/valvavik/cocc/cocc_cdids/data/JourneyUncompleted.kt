/*
 * Holds one uncompleted journey entry with a numeric device time, plus string code constants for
 * comparing against its text fields.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Defaults are "" for text and 0 for deviceTime, so an unset field is never null.
 */
data class JourneyUncompleted(
    val recordId: String = "",
    val lineId: String = "",
    val lineName: String = "",
    val stationName: String = "",
    val deviceTime: Long = 0L,
    val cardType: String = "",
    val regType: String = "",
    val actionSrc: String = "",
    val status: String = ""
) : Serializable

/**
 * These codes are strings, so "01" and "1" are not equal; compare them as text, not numbers.
 */
const val JOURNEY_UNCOMPLETED_IN = "01"
const val JOURNEY_UNCOMPLETED_OUT = "02"
const val JOURNEY_UNCOMPLETED_REPAIR = "1"
