/*
 * Defines the Room database that holds four entity tables at schema version 13, exposes one DAO
 * per table, and hands out a single shared instance. Callers go through getInstance, which builds
 * the database lazily on first use. buildDatabase registers the chain of migrations that Room runs
 * in order to bring an older file on disk up to version 13. The creation callback only logs, and
 * it fires only when a new file is made, not when an existing one is migrated.
 */
package valvavik.cocc.cocc_cdids.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import valvavik.cocc.cocc_cdids.data.AdStart
import valvavik.cocc.cocc_cdids.data.MyPoiItem
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.db.dao.AdStartDao
import valvavik.cocc.cocc_cdids.db.dao.MapPoiDao
import valvavik.cocc.cocc_cdids.db.dao.QrCodeDao
import valvavik.cocc.cocc_cdids.db.dao.UserDao
import valvavik.cocc.cocc_cdids.extentions.logI

/**
 * Raising this version without registering a migration that reaches it makes Room fail to open an
 * existing file, because no destructive fallback is configured; the same holds for any file older
 * than version 5.
 */
@Database(entities = [QrCodeData::class, UserInfo::class, MyPoiItem::class, AdStart::class], version = 13)
abstract class AppDatabase : RoomDatabase() {
    abstract fun qrCodeDataDao(): QrCodeDao
    abstract fun userDao(): UserDao
    abstract fun mapPoiDao(): MapPoiDao
    abstract fun adStartDao(): AdStartDao

    companion object {
        /**
         * Volatile makes an instance published by one thread visible to others that read it
         * outside the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the unlocked read is the fast path, and the second check
            // inside the lock stops two threads that both saw null from each building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context)
                    .also { instance = it }
            }
        }

        /**
         * The file name fixes where data lives on the device; renaming it would open a fresh empty
         * database rather than migrate the old file.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room
                .databaseBuilder(context, AppDatabase::class.java, "cd_metro.db")
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addCallback(object : Callback() {
                    // Runs only when the file does not exist yet, so upgraded installs never reach
                    // this log line.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        "数据库创建完成------------------".logI()
                    }
                })
                .build()
        }


        // Migrate from:
        // version 5 to version 6 which added isCivilizationSupervisor parameter
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite refuses to add a NOT NULL column without a non-null default, so existing
                // user rows receive 0 here.
                database.execSQL("alter table user add column isCivilizationSupervisor INTEGER DEFAULT 0 not null")
            }
        }

        // version 6 to version 7 which added isBindTemperatureFace parameter
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("alter table user add column isBindTemperatureFace INTEGER DEFAULT 0 not null")
            }
        }

        // version 7 to version 8 which added cq新增属性
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only this column is NOT NULL with default 0; the three columns after it are
                // nullable, so rows that already exist get NULL in them.
                database.execSQL("alter table user add column isRegisterCqMetro INTEGER DEFAULT 0 not null")
                database.execSQL("alter table user add column cqwechatFreePaymentStatus INTEGER")
                database.execSQL("alter table user add column cqalipayFreePaymentStatus INTEGER")
                database.execSQL("alter table user add column cqcurrentPayway TEXT")
            }
        }

        // version 8 to version 9 which added 邀请码相关属性
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both columns are nullable, so users already stored keep NULL until they are next
                // written.
                database.execSQL("alter table user add column newInviteCode TEXT")
                database.execSQL("alter table user add column otherInviteCode TEXT")
            }
        }

        // version 9 to version 10 which recreates the qr_code_data, user, poi and ad_start tables
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            // Drops all four tables, so every stored user, QR code, POI and ad row is lost and has
            // to be fetched again. The tables are then recreated with the version 10 layout.
            // Example: a version 9 file upgrading to 13 runs this step, then 10→11 adds
            // defaultCardType, 11→12 adds isBindFace and 12→13 adds isEnablePush.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `qr_code_data`")
                database.execSQL("DROP TABLE IF EXISTS `user`")
                database.execSQL("DROP TABLE IF EXISTS `poi`")
                database.execSQL("DROP TABLE IF EXISTS `ad_start`")

                database.execSQL("CREATE TABLE IF NOT EXISTS `qr_code_data` (`ticket_type` TEXT NOT NULL, `payment_method` TEXT NOT NULL, `qr_code_effict_time` INTEGER NOT NULL, `payment_accounts_effec_time` INTEGER NOT NULL, `qr_code` TEXT NOT NULL, `app_private_key` TEXT NOT NULL, `update_time` INTEGER NOT NULL, `offlineQRcodeTimes` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `discount` TEXT, `ticketSecondType` TEXT NOT NULL, `tradeNo` TEXT, `totalNumberOfTimes` INTEGER NOT NULL, `remain` INTEGER NOT NULL, `ticketName` TEXT, `ticketExpireDate` INTEGER NOT NULL, `clearQrCodeTime` INTEGER NOT NULL, PRIMARY KEY(`ticket_type`))")
                // The primary key is the pair (mobile, currentPayway), so one mobile can own
                // several rows, one per payway, and REPLACE inserts overwrite only the row with
                // the same pair.
                database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` TEXT NOT NULL, `avatar` TEXT, `nickname` TEXT NOT NULL, `gender` TEXT NOT NULL, `mobile` TEXT NOT NULL, `integral` INTEGER NOT NULL, `isCertified` INTEGER NOT NULL, `isBindTemperatureFace` INTEGER NOT NULL, `currentPayway` TEXT NOT NULL, `isPassword` INTEGER NOT NULL, `token` TEXT NOT NULL, `inviteCode` TEXT NOT NULL, `newInviteCode` TEXT, `otherInviteCode` TEXT, `isAllowedPublishNotice` INTEGER NOT NULL, `wechatFreePaymentStatus` INTEGER NOT NULL, `alipayFreePaymentStatus` INTEGER NOT NULL, `accountType` INTEGER NOT NULL, `isCivilizationSupervisor` INTEGER NOT NULL, `isRegisterCqMetro` INTEGER NOT NULL, `organization` TEXT, `staffCardNo` TEXT, `name` TEXT, `department` TEXT, `cardType` TEXT, `authorityList` TEXT, `cqwechatFreePaymentStatus` INTEGER, `cqalipayFreePaymentStatus` INTEGER, `cqcurrentPayway` TEXT, PRIMARY KEY(`mobile`, `currentPayway`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `poi` (`poiId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `title` TEXT NOT NULL, `typeCode` TEXT NOT NULL, `snippet` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`poiId`))")
                // AUTOINCREMENT ids are never reused, even after rows are deleted.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ad_start` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` INTEGER NOT NULL, `expirTime` INTEGER NOT NULL, `adUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `frequency` INTEGER NOT NULL, `localPath` TEXT)")
            }
        }

        // version 10 to version 11 which added user默认认证方式
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable, so existing users keep NULL until the column is set.
                database.execSQL("alter table user add column defaultCardType TEXT")
            }
        }

        // version 11 to version 12 which added user是否绑定人脸
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0, because the NOT NULL column needs a default.
                database.execSQL("alter table user add column isBindFace INTEGER DEFAULT 0 not null")
            }
        }

        // version 12 to version 13 which 通知消息推送
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Unlike the other flags added by these migrations, this one defaults to 1, so
                // users already stored receive 1 rather than 0.
                database.execSQL("alter table user add column isEnablePush INTEGER DEFAULT 1 not null")
            }
        }
    }
}
