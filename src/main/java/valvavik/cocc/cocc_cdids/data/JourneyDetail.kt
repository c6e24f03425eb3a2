/*
 * Holds one journey record as plain text and implements Serializable so it can be passed whole
 * wherever Java serialization is used.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a missing value reads as "" instead of null; times
 * and amounts stay as unparsed text.
 */
data class JourneyDetail(
    val uid: String = "",
    val beginSite: String = "",
    val endSite: String = "",
    val beginTime: String = "",
    val endTime: String = "",

    val status: String = "",
    val price: String = "",
    val overtimeFee: String = "",
    val createTime: String = "",
    val no: String = "",
    val payType: String = "",
    val orderType: String = "",
    val payDescr: String = "",
    val type: String = ""
) : Serializable
