/*
 * Holds the intent extra key for the goods id.
 */
@file:JvmName("ExchangeDetailActivityKt")

package valvavik.cocc.cocc_cdids.mvvm.view.activity

const val FLAG_JUMP_EXCHANGE_DETAIL = "detail"
