/*
 * Converts between city codes, City values and name resources; only "cq" maps to CQ, so null or
 * any other code falls back to CD.
 */
@file:JvmName("CityKt")

package valvavik.cocc.cocc_cdids.data

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment

fun String?.toCity() = when (this) {
    "cq" -> City.CQ
    else -> City.CD
}

fun City?.toName() = when (this) {
    City.CQ -> "cq"
    else -> "cd"
}

fun City?.getNameResId() = when (this) {
    City.CQ -> R.string.metro_cq
    else -> R.string.app_name
}

/**
 * The default reads QrCodeFragment.mCurCity anew on every call.
 */
fun City.isCurCity(city: City = QrCodeFragment.mCurCity) = this == city

const val BUNDLE_CITY = "city"
