/*
 * Intent extra keys that pass data into ExchangeStationActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

const val FLAG_JUMP_EXCHANGE_STATION = "station"

const val FLAG_JUMP_EXCHANGE_ID = "id"
