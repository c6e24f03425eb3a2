package valvavik.cocc.cocc_cdids.data

/**
 * Status codes are two-character strings compared as text, so "0" never matches "00".
 */
const val JOURNEY_STATUS_DOING = "00"
const val JOURNEY_STATUS_COMPLETED = "01"
const val JOURNEY_STATUS_REPAIR = "02"
const val JOURNEY_STATUS_TIMEOUT = "03"
const val JOURNEY_STATUS_REPAIRING = "04"
