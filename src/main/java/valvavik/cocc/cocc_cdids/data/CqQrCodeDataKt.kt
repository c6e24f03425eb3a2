/*
 * Converts CqQrCodeData to and from JSON with Gson, returning "" or null instead of throwing on
 * null or bad input.
 */
@file:JvmName("CqQrCodeDataKt")

package valvavik.cocc.cocc_cdids.data

import com.google.gson.Gson

fun CqQrCodeData?.toJson() = try {
    if (this == null) "" else Gson().toJson(this)
} catch (e: Exception) {
    ""
}


fun String?.toCqQrCodeData() = try {
    if (this.isNullOrEmpty()) null else Gson().fromJson(this, CqQrCodeData::class.java)
} catch (e: Exception) {
    null
}
