package valvavik.cocc.cocc_cdids.app

import valvavik.cocc.cocc_cdids.config.Constant

/**
 * Settings the server hands out at start (HomeViewModel fills them from the home index), kept in
 * memory for the screens that read them, plus the device id once read.
 */
object OpConfig {
    var mDeId: String = ""
    var mInvoiceRangeMsg: String? = null
    var mRegisterTextCq: String? = null
    var showCGYX: Boolean = false
    /** The sport map page; the home index gives the current address, this one serves until it comes. */
    var mSportUrl: String = Constant.server("https://h5.example/op/page/sport-map")
    /** Face updates left this month; -1: no limit given. */
    var mUpdateTimePerMonth: Int = -1
    var mOpenTips: String? = null
    var mExpirationTime: String? = null
    /** A time window such as 11:00-12:00 in which face login cannot be opened or closed. */
    var mDisableOpenFaceTime: String? = null

    /**
     * A Boolean property named showCGYX gets the Java getter getShowCGYX, not isShowCGYX; this
     * function adds the is-form.
     */
    fun isShowCGYX() = showCGYX
}
