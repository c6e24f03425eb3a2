package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Any new field
 * must be Serializable too. The var fields take part in equals and hashCode, so changing them
 * alters the hash of an instance already stored in a set.
 */
data class JourneyCompleted(val totalFee: Float = 0f,
                            val overtimeFee: Float = 0f,
                            val startTime: Long = 0,
                            val endTime: Long = 0,
                            val payTime: Long = 0,
                            val channelNo: String? = "",
                            val startStationName: String = "",
                            val endStationName: String = "",
                            val tradeNo: String = "",
                            val cardType: String = "3",
                            val orderType: String = "00",
                            val payStatus: String = "00",
                            val ticketId: String = "",
                            val temperature: String? = "",
                            var isFace: Boolean = false,
                            var startTripType: String = "",
                            var endTripType: String = "") : Serializable
