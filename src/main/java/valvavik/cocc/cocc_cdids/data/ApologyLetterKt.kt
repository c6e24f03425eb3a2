/*
 * Type codes for apology letters: 1 stands for metro and 2 for tram.
 */
@file:JvmName("ApologyLetterKt")

package valvavik.cocc.cocc_cdids.data

const val TYPE_APOLOGY_LETTER_METRO: Int = 1

const val TYPE_APOLOGY_LETTER_TRAM: Int = 2
