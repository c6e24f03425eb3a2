package valvavik.cocc.cocc_cdids.app

/**
 * Settings the server hands out at start (HomeViewModel fills them from the home index), kept in
 * memory for the screens that read them, plus the device id once read.
 */
object OpConfig {
    var mDeId: String = ""
    var mInvoiceRangeMsg: String? = null
    var mRegisterTextCq: String? = null
    var showCGYX: Boolean = false
    var mSportUrl: String = ""
    /** Face updates left this month; -1: no limit given. */
    var mUpdateTimePerMonth: Int = -1
    var mOpenTips: String? = null
    var mExpirationTime: String? = null
    /** A time window such as 11:00-12:00 in which face login cannot be opened or closed. */
    var mDisableOpenFaceTime: String? = null

    fun isShowCGYX() = showCGYX
}
