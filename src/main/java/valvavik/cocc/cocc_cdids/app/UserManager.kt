package valvavik.cocc.cocc_cdids.app

import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.AdStart
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.db.AppDatabase
import valvavik.cocc.cocc_cdids.extentions.handleAsync
import valvavik.cocc.cocc_cdids.extentions.transformThread

/**
 * The logged-in user: the first row of the Room `user` table, cached in memory; the ticket type,
 * default start page and last use time live in SpHelper.
 */
class UserManager private constructor() {

    companion object {
        private val sInstance = UserManager()
        val instance: UserManager
            /**
             * Named apart because the default getter would be getInstance(), the same JVM
             * signature as the function below; the same holds for user, isLogIn, appToken and
             * ticketType.
             */
            @JvmName("instance") get() = sInstance
        fun getInstance() = instance
    }

    private val mDatabase: AppDatabase by lazy { AppDatabase.getInstance(MyApplication.getInstance()) }

    private var mUser: UserInfo? = null
    private var mLoaded = false

    val user: UserInfo?
        @JvmName("user") get() = getUser()

    /**
     * Read from the database once, on the first call; updateUser and logOut keep it current.
     */
    @Synchronized
    fun getUser(): UserInfo? {
        if (!mLoaded) {
            // Blocks the calling thread until the query emits; an empty table gives null.
            mUser = mDatabase.userDao().getAllUser().blockingFirst().firstOrNull()
            // Set even when no user is found, so a logged-out state is not queried again on every
            // call.
            mLoaded = true
        }
        return mUser
    }

    val isLogIn: Boolean
        @JvmName("isLogInValue") get() = isLogIn()

    fun isLogIn(): Boolean = getUser() != null

    val appToken: String
        @JvmName("appToken") get() = getAppToken()

    fun getAppToken(): String = getUser()?.token ?: ""

    var ticketType: Int
        @JvmName("ticketType") get() = getTicketType()
        set(value) = updateTicketType(value)

    /** The ticket type last set, kept here too: SpHelper stores it in the background. */
    private var mTicketType: Int? = null

    fun getTicketType(): Int = mTicketType ?: SpHelper.instance.getTicketType()

    fun updateTicketType(type: Int) {
        mTicketType = type
        SpHelper.instance.saveTicketType(type)
    }

    val laseUseTime: Long
        get() = SpHelper.instance.getLastUseTime()

    fun defaultStartPage(): Int = SpHelper.instance.getDefaultStartPage()

    fun setDefaultStartPage(page: Int) = SpHelper.instance.updateDefaultStartPage(page)

    /**
     * One user is stored at a time: the table is emptied before the new row goes in.
     */
    @Synchronized
    fun updateUser(user: UserInfo) {
        mUser = user
        // Marked loaded before the background write, so getUser returns this user and never reads
        // the old row while the write is pending.
        mLoaded = true
        handleAsync {
            // The key is (mobile, currentPayway), so without emptying first another user's row
            // would stay and getUser could pick it.
            mDatabase.userDao().cleanAllUser()
            mDatabase.userDao().insert(user)
        }
    }

    @Synchronized
    fun updateIntegral(integral: Int) {
        val user = getUser() ?: return
        // The cached user is changed in place, so readers see the new value before the database
        // write ends.
        user.integral = integral
        handleAsync { mDatabase.userDao().updateIntegral(integral, user.userId) }
    }

    @Synchronized
    fun logOut() {
        mUser = null
        // Keeps getUser from reading the row the background delete has not removed yet.
        mLoaded = true
        mTicketType = null
        handleAsync { mDatabase.userDao().cleanAllUser() }
        SpHelper.instance.cleanAll()
    }

    /**
     * The start-up ad with the lowest frequency, or null when none is stored; answered on the main thread.
     */
    fun getAdFromDb(result: (AdStart?) -> Unit) {
        // take(1) stops after the first answer, since Room's stream would emit again on every
        // ad_start change; an error answers null.
        mDatabase.adStartDao().getAllAds().take(1).transformThread()
            .subscribe({ result(it.firstOrNull()) }, { result(null) })
    }
}
