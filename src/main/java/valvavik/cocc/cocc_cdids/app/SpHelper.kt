/*
 * Stores and reads the app's settings in one private SharedPreferences file, through a single
 * shared SpHelper. Each getter reads on the caller's thread and returns a fixed default when its
 * key is missing. Nearly every setter hands its write to a new RxJava io worker, writes the value
 * there and then disposes that worker, so a read made right after a save can still return the old
 * value. updateOffLineUse and cleanAll instead edit on the caller's thread. cleanAll wipes the
 * file but writes back a chosen set of values that it reads just before the clear.
 */
package valvavik.cocc.cocc_cdids.app

import android.content.Context
import android.content.SharedPreferences
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.CqQrCodeData
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toCqQrCodeData
import valvavik.cocc.cocc_cdids.data.toJson
import valvavik.cocc.cocc_cdids.data.toName
import androidx.core.content.edit
import io.reactivex.schedulers.Schedulers

/**
 * Describe: Manage SharePreference
 */
class SpHelper private constructor() {
    /**
     * Key names private to this class. Each string is the key under which its value sits in the
     * preferences file, so renaming one leaves values saved under the old name unread.
     */
    private val hasDownload = "has_download"
    private val systemMsgId = "system_msg_id"
    private val metroLineVersion = "metro_line_version"
    private val metroLine = "metro_line"
    private val homeIndex = "home_index"
    private val homeCompany = "home_company"
    private val homeInfo = "home_info"
    private val ticketType = "ticket_type"
    private val hasNotice = "has_notice"
    private val mDeviceId = "deviceId"
    private val mainAdDialog = "main_ad_dialog"
    private val mainAdFloat = "main_ad_float"
    private val mHealth = "health"
    /**
     * These key names are public, so other code can read them. Changing one also changes where its
     * value is stored.
     */
    val mCity = "city"
    val mCqQrCodeData = "cq_qr_code_data"
    val mH5Path = "h5_path"
    val mH5PathOld = "h5_path_old"
    val mHomeFunction = "home_function"
    val mLanguage = "language"
    val mLastUseTime = "last_use_time"
    private val mLastOfflineUseTime = "LAST_OFF_NETWORK_USE_CODE"
    private val mLastOfflineUseCount = "OFF_NETWORK_USE_CODE_TIMES"
    val mDefaultStartPage = "default_start_page"
    val mLocationCheckTime = "location_check_time"
    val mLanguageChangLocation = "language_change_location"
    private val mPrivacy = "privacy"
    private val mLiveVersion = "live_version"

    /**
     * Resolved on first use, so MyApplication.instance must already be set by then. The file name comes from
     * a string resource.
     */
    private val mSp: SharedPreferences by lazy {
        // The !! turns a null from getSharedPreferences into an exception on first access.
        MyApplication.instance.getSharedPreferences(
                MyApplication.instance.getString(R.string.default_sp),
                Context.MODE_PRIVATE)!!
    }

    companion object {
        val instance: SpHelper
            @JvmName("instance") get() = SpHolder.holder
        fun getInstance() = instance
    }

    /**
     * The JVM initializes this holder on its first access, so SpHelper is built once, lazily, and
     * class initialization keeps two threads from each building one.
     */
    private object SpHolder {
        val holder = SpHelper()
    }

    fun getTicketType(): Int {
        // Returns 3 when no ticket type has been saved.
        return mSp.getInt(ticketType, 3)
    }

    fun saveTicketType(type: Int) {
        // Each call makes a new io worker. The scheduled task writes the value and then disposes
        // its own worker, so the write lands some time after this method returns. The other async
        // setters below follow the same steps.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putInt(ticketType, type)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLastUseTime(): Long {
        // 0 means no use time is recorded, either because none was ever saved or because cleanAll
        // removed it.
        return mSp.getLong(mLastUseTime, 0L)
    }

    fun updateUseTime(time: Long) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putLong(mLastUseTime, time)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLastOfflineUseTime(): Long {
        // Both offline values default to 0 and are written together by updateOffLineUse.
        return mSp.getLong(mLastOfflineUseTime, 0L)
    }

    fun getLastOfflineUseCount(): Int {
        return mSp.getInt(mLastOfflineUseCount, 0)
    }

    fun updateOffLineUse(time: Long, count: Int) {
        // Unlike most setters, this edit runs on the caller's thread. Both values go into one
        // editor, so they are applied together.
        mSp.edit {
            putInt(mLastOfflineUseCount, count)
            putLong(mLastOfflineUseTime, time)
            apply()
        }
    }

    fun getDefaultStartPage(): Int {
        return mSp.getInt(mDefaultStartPage, 0)
    }

    fun updateDefaultStartPage(page: Int) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putInt(mDefaultStartPage, page)
                apply()
            }
            worker.dispose()
        }
    }

    /**
     * Clears stored preferences on the caller's thread but keeps a fixed set of values: message id, home
     * index and info, metro line data, device id, local map path, privacy status and language.
     * Every other key, including the city, ticket type, ad data, permissions and the
     * location-check flag, returns to its default.
     */
    fun cleanAll() {
        run {
            mSp.edit {
                //Retain msg id and home index home info released data
                val oldMsgId = getSystemMsgId()
                val oldIndex = getHomeIndex()
                val lastHomeInfo = getHomeInfo()
                val metroLineVersion = getMetroLineVersion()
                val metroLine = getMetroLine()
                val oldDeviceId = getDeviceId()
                val oldH5Path = getLocalMapPath()
                val hadPrivacy = getPrivacyStatus()
                val currentLanguage = getLanguage()
                // Android applies an editor's clear() before its puts no matter the call order, so
                // the values put below survive it.
                clear()
                // Zero and empty values are not written back. Those keys stay absent, and their
                // getters fall back to the same 0 or empty string.
                if (oldMsgId != 0) {
                    putInt(systemMsgId, oldMsgId)
                }
                if (oldIndex.isNotEmpty()) {
                    putString(homeIndex, oldIndex)
                }
                if (lastHomeInfo.isNotEmpty()) {
                    putString(homeInfo, lastHomeInfo)
                }
                if (metroLineVersion.isNotEmpty()) {
                    // The local vals metroLineVersion and metroLine shadow the key fields, so
                    // this@SpHelper is needed to reach the key names.
                    putString(this@SpHelper.metroLineVersion, metroLineVersion)
                }
                if (metroLine.isNotEmpty()) {
                    putString(this@SpHelper.metroLine, metroLine)
                }
                if (oldDeviceId.isNotEmpty()) {
                    putString(mDeviceId, oldDeviceId)
                }
                if (!oldH5Path.isNullOrEmpty()) {
                    putString(mH5Path, oldH5Path)
                }
                // Privacy is always rewritten, so a missing value comes back stored explicitly as
                // false.
                putBoolean(mPrivacy, hadPrivacy)
                if (currentLanguage.isNotEmpty()) {
                    putString(mLanguage, currentLanguage)
                }
                apply()
            }
        }
    }

    /**
     * Status save
     */
    fun saveHasDownloadApk(isDownload: Boolean) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putBoolean(hasDownload, isDownload)
                apply()
            }
            worker.dispose()
        }
    }

    fun hasDownloadApk(): Boolean {
        // Returns false until a download status has been saved.
        return mSp.getBoolean(hasDownload, false)
    }

    /**
     * Message center
     * @param id
     */
    fun saveSystemMsgId(id: Int) {
        // The id survives cleanAll unless it is 0.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putInt(systemMsgId, id)
                apply()
            }
            worker.dispose()
        }
    }

    fun getSystemMsgId(): Int {
        return mSp.getInt(systemMsgId, 0)
    }

    /**
     * Metro
     * @param version
     */
    fun saveMetroLineVersion(version: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(metroLineVersion, version)
                apply()
            }
            worker.dispose()
        }
    }

    fun getMetroLineVersion(): String {
        // The ?: "" turns a null from getString into an empty string, so callers always get a
        // non-null value. The other String getters with this elvis work the same way.
        return mSp.getString(metroLineVersion, "") ?: ""
    }

    fun saveMetroLine(line: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(metroLine, line)
                apply()
            }
            worker.dispose()
        }
    }

    fun getMetroLine(): String {
        return mSp.getString(metroLine, "") ?: ""
    }

    /**
     * Home page
     * @param index
     */
    fun saveHomeIndex(index: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(homeIndex, index)
                apply()
            }
            worker.dispose()
        }
    }

    fun getHomeIndex(): String {
        return mSp.getString(homeIndex, "") ?: ""
    }

    fun saveHomeInfo(info: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(homeInfo, info)
                apply()
            }
            worker.dispose()
        }
    }

    fun getHomeInfo(): String {
        return mSp.getString(homeInfo, "") ?: ""
    }

    fun saveHomeCompany(homeCom: String) {
        // The home company value is not among those kept by cleanAll.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(homeCompany, homeCom)
                apply()
            }
            worker.dispose()
        }
    }

    fun getHomeCompany(): String {
        return mSp.getString(homeCompany, "") ?: ""
    }

    /**
     * Notice
     * @param isInit
     */
    fun saveHasNotice(isInit: Boolean) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putBoolean(hasNotice, isInit)
                apply()
            }
            worker.dispose()
        }
    }

    fun getHasNotice(): Boolean {
        return mSp.getBoolean(hasNotice, false)
    }

    /**
     * Device ID
     * @param deviceId
     */
    fun saveDeviceId(deviceId: String) {
        // A non-empty device id is kept through cleanAll.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mDeviceId, deviceId)
                apply()
            }
            worker.dispose()
        }
    }

    fun getDeviceId(): String {
        return mSp.getString(mDeviceId, "") ?: ""
    }

    /**
     * Ad
     * @param info
     */
    fun saveMainDialogAd(info: String) {
        // Both ad values are dropped by cleanAll.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mainAdDialog, info)
                apply()
            }
            worker.dispose()
        }
    }

    fun getMainDialogAd(): String {
        return mSp.getString(mainAdDialog, "") ?: ""
    }

    fun saveMainFloatAd(info: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mainAdFloat, info)
                apply()
            }
            worker.dispose()
        }
    }

    fun getMainFloatAd(): String {
        return mSp.getString(mainAdFloat, "") ?: ""
    }

    fun saveCity(city: City) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // The City is stored as the name toName gives it, and getCity reads it back
                // through toCity.
                putString(mCity, city.toName())
                apply()
            }
            worker.dispose()
        }
    }

    fun getCity(): City {
        // When nothing is stored, the string "cd" is passed to toCity instead.
        return mSp.getString(mCity, "cd").toCity()
    }

    fun saveCqQrCodeData(data: CqQrCodeData?) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // data may be null. What gets stored is whatever toJson yields for it.
                putString(mCqQrCodeData, data.toJson())
                apply()
            }
            worker.dispose()
        }
    }

    fun getCqQrCodeData(): CqQrCodeData? {
        // An empty string goes to toCqQrCodeData when nothing is stored, and the result may be
        // null.
        return mSp.getString(mCqQrCodeData, "").toCqQrCodeData()
    }

    fun saveLocalMapPath(path: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mH5Path, path)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLocalMapPath(): String? {
        // Unlike most String getters, this one keeps the nullable type, which is why cleanAll
        // checks it with isNullOrEmpty.
        return mSp.getString(mH5Path, "")
    }

    fun saveLocalMapPathOld(path: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mH5PathOld, path)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLocalMapPathOld(): String? {
        // The old path has its own key and, unlike the current path, is not kept by cleanAll.
        return mSp.getString(mH5PathOld, "")
    }

    fun saveHomeFunction(function: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mHomeFunction, function)
                apply()
            }
            worker.dispose()
        }
    }

    fun getHomeFunction(): String {
        // Returns an empty string when no home function is stored.
        return mSp.getString(mHomeFunction, "") ?: ""
    }

    fun saveLanguage(language: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // A non-empty language is kept through cleanAll.
                putString(mLanguage, language)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLanguage(): String {
        return mSp.getString(mLanguage, "") ?: ""
    }

    fun saveLocationCheck() {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // Only true is ever written here by this class. The flag reads false again only
                // after cleanAll clears the file.
                putBoolean(mLocationCheckTime, true)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLocationChecked(): Boolean {
        return mSp.getBoolean(mLocationCheckTime, false)
    }

    fun saveLanguageChangeLocation(location: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putString(mLanguageChangLocation, location)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLanguageChangeLocation(): String? {
        // Keeps the nullable type and yields an empty string when no value is stored.
        return mSp.getString(mLanguageChangLocation, "")
    }

    fun savePrivacyStatus(isAgree: Boolean) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // This value is always written back by cleanAll, so agreement survives a clean.
                putBoolean(mPrivacy, isAgree)
                apply()
            }
            worker.dispose()
        }
    }

    fun getPrivacyStatus(): Boolean {
        return mSp.getBoolean(mPrivacy, false)
    }

    /**
     * The version of the liveness model files copied to local storage; 0 when none were copied.
     */
    fun saveLiveVersion(version: Int) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                putInt(mLiveVersion, version)
                apply()
            }
            worker.dispose()
        }
    }

    fun getLiveVersion(): Int {
        // Returns 0 when no version has been saved.
        return mSp.getInt(mLiveVersion, 0)
    }

    fun savePermission(permission: String) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            mSp.edit {
                // The permission string itself is the key, so each permission gets its own flag.
                // None of these flags are kept by cleanAll.
                putBoolean(permission, true)
                apply()
            }
            worker.dispose()
        }
    }

    fun getPermission(permission: String): Boolean {
        // Returns false for any permission never saved through savePermission.
        return mSp.getBoolean(permission, false)
    }
}
