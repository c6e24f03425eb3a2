/*
 * Builds the SQLite open helper for the app's Room database and serves its four DAOs.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates or drops the tables qr_code_data,
 * user, poi and ad_start. The delegate also runs the builder's callbacks on create, open and
 * destructive migration, and after a migration it checks each table against the entity columns.
 * createInvalidationTracker names the same four tables so that reactive queries hear of writes to
 * them. clearAllTables empties all four in one transaction, and each DAO getter makes its DAO on
 * the first call and hands back that same object afterwards.
 */
package valvavik.cocc.cocc_cdids.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import valvavik.cocc.cocc_cdids.db.dao.AdStartDao;
import valvavik.cocc.cocc_cdids.db.dao.AdStartDao_Impl;
import valvavik.cocc.cocc_cdids.db.dao.MapPoiDao;
import valvavik.cocc.cocc_cdids.db.dao.MapPoiDao_Impl;
import valvavik.cocc.cocc_cdids.db.dao.QrCodeDao;
import valvavik.cocc.cocc_cdids.db.dao.QrCodeDao_Impl;
import valvavik.cocc.cocc_cdids.db.dao.UserDao;
import valvavik.cocc.cocc_cdids.db.dao.UserDao_Impl;

/**
 * Room's implementation of AppDatabase (schema version 13), written by hand in the shape Room 2.2.5
 * generates, because nothing here runs kapt on the Kotlin sources. Room.databaseBuilder finds it by
 * the name AppDatabase_Impl. A new file gets the tables exactly as MIGRATION_9_10 creates them plus
 * the columns 10_11, 11_12 and 12_13 add, so a new and a migrated database have the same schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until qrCodeDataDao first runs; volatile so a thread that reads it outside the lock sees
  // a fully built DAO, not a half-made one.
  private volatile QrCodeDao _qrCodeDao;

  // Filled by userDao() in the same once-only way; UserManager reads and writes the logged-in user
  // through it.
  private volatile UserDao _userDao;

  // Filled by mapPoiDao() on its first call, like the other DAO fields.
  private volatile MapPoiDao _mapPoiDao;

  // Filled by adStartDao() on its first call; UserManager's start-up ad lookup goes through this
  // DAO.
  private volatile AdStartDao _adStartDao;

  // Room calls this once while building the database; the returned helper does not open the file
  // yet, and the first real query opens it and drives the callback below through create, migrate
  // and validate.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 13 is compared with the file's stored version, and a lower one runs the builder's
    // migrations and then onValidateSchema; the two hash strings given after the delegate must
    // match the one createAllTables writes, or Room refuses the file as changed without a version
    // bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ticket_type is the primary key, so each ticket type holds at most one row; only
        // discount, tradeNo and ticketName may be null, and the other columns have no default, so
        // every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qr_code_data` (`ticket_type` TEXT NOT NULL, `payment_method` TEXT NOT NULL, `qr_code_effict_time` INTEGER NOT NULL, `payment_accounts_effec_time` INTEGER NOT NULL, `qr_code` TEXT NOT NULL, `app_private_key` TEXT NOT NULL, `update_time` INTEGER NOT NULL, `offlineQRcodeTimes` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `discount` TEXT, `ticketSecondType` TEXT NOT NULL, `tradeNo` TEXT, `totalNumberOfTimes` INTEGER NOT NULL, `remain` INTEGER NOT NULL, `ticketName` TEXT, `ticketExpireDate` INTEGER NOT NULL, `clearQrCodeTime` INTEGER NOT NULL, PRIMARY KEY(`ticket_type`))");
        // The key is the pair (mobile, currentPayway) in that order, and UserManager keeps a
        // single row by emptying the table before each insert. The last two columns carry DEFAULT
        // 0 and 1 because a NOT NULL column added to a table that already has rows needs a value
        // for them, and a fresh file keeps the same text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` TEXT NOT NULL, `avatar` TEXT, `nickname` TEXT NOT NULL, `gender` TEXT NOT NULL, `mobile` TEXT NOT NULL, `integral` INTEGER NOT NULL, `isCertified` INTEGER NOT NULL, `isBindTemperatureFace` INTEGER NOT NULL, `currentPayway` TEXT NOT NULL, `isPassword` INTEGER NOT NULL, `token` TEXT NOT NULL, `inviteCode` TEXT NOT NULL, `newInviteCode` TEXT, `otherInviteCode` TEXT, `isAllowedPublishNotice` INTEGER NOT NULL, `wechatFreePaymentStatus` INTEGER NOT NULL, `alipayFreePaymentStatus` INTEGER NOT NULL, `accountType` INTEGER NOT NULL, `isCivilizationSupervisor` INTEGER NOT NULL, `isRegisterCqMetro` INTEGER NOT NULL, `organization` TEXT, `staffCardNo` TEXT, `name` TEXT, `department` TEXT, `cardType` TEXT, `authorityList` TEXT, `cqwechatFreePaymentStatus` INTEGER, `cqalipayFreePaymentStatus` INTEGER, `cqcurrentPayway` TEXT, `defaultCardType` TEXT, `isBindFace` INTEGER NOT NULL DEFAULT 0, `isEnablePush` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`mobile`, `currentPayway`))");
        // One row per poiId; every column is NOT NULL, so a point with a missing title or snippet
        // cannot be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `poi` (`poiId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `title` TEXT NOT NULL, `typeCode` TEXT NOT NULL, `snippet` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`poiId`))");
        // AUTOINCREMENT makes SQLite hand out ids above any used before, so the id of a deleted ad
        // is not given again; localPath is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_start` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` INTEGER NOT NULL, `expirTime` INTEGER NOT NULL, `adUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `frequency` INTEGER NOT NULL, `localPath` TEXT)");
        // The identity hash is the MD5 of the four CREATE statements above (hex); Room stores it in
        // room_master_table and compares it with the one passed below on every open.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Row id 42 is the fixed key Room uses for its one master row, and INSERT OR REPLACE
        // overwrites that row instead of adding a second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd722eac05be8562d0863b6303a65b851')");
      }

      // Called when Room falls back to a destructive migration: the four tables go, the builder's
      // onDestructiveMigration callbacks run, and Room then calls createAllTables, whose INSERT OR
      // REPLACE rewrites the master row that is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `qr_code_data`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `poi`");
        _db.execSQL("DROP TABLE IF EXISTS `ad_start`");
        // mCallbacks is the builder's callback list and is null when no callback was added, hence
        // the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the builder's callbacks (AppDatabase logs here) once, when the file is first created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration and its validation: mDatabase is set
      // first so Room's own calls use this connection, then the tracker is set up, then the
      // builder's callbacks run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The tracker's triggers are set up on every open; RxRoom's streams rely on them.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration, drops the content-sync triggers Room makes for FTS tables; none of
      // the four tables here is FTS, so this class has none to add back.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration, since there are no FTS tables or views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after the migrations: each table must then have the columns the entities map, with the
      // same type affinity, NOT NULL and primary-key position, or Room refuses to open the file.
      // Column defaults are not compared, so the DEFAULTs the ALTERs added do not matter here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, type affinity, NOT NULL, primary-key position with 0 for none,
        // default); 17 is the column count, used as the map's starting size.
        final HashMap<String, TableInfo.Column> _columnsQrCodeData = new HashMap<String, TableInfo.Column>(17);
        // Position 1 marks ticket_type as the only key column, matching PRIMARY
        // KEY(`ticket_type`).
        _columnsQrCodeData.put("ticket_type", new TableInfo.Column("ticket_type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("payment_method", new TableInfo.Column("payment_method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("qr_code_effict_time", new TableInfo.Column("qr_code_effict_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("payment_accounts_effec_time", new TableInfo.Column("payment_accounts_effec_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("qr_code", new TableInfo.Column("qr_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("app_private_key", new TableInfo.Column("app_private_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("offlineQRcodeTimes", new TableInfo.Column("offlineQRcodeTimes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false here must match the missing NOT NULL on discount in the CREATE; a mismatch on any
        // single column fails validation.
        _columnsQrCodeData.put("discount", new TableInfo.Column("discount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("ticketSecondType", new TableInfo.Column("ticketSecondType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("tradeNo", new TableInfo.Column("tradeNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("totalNumberOfTimes", new TableInfo.Column("totalNumberOfTimes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("remain", new TableInfo.Column("remain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("ticketName", new TableInfo.Column("ticketName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("ticketExpireDate", new TableInfo.Column("ticketExpireDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCodeData.put("clearQrCodeTime", new TableInfo.Column("clearQrCodeTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCodeData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCodeData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrCodeData = new TableInfo("qr_code_data", _columnsQrCodeData, _foreignKeysQrCodeData, _indicesQrCodeData);
        // Reads the table's real columns, foreign keys and indices from the open file, so a
        // migrated table is checked as it actually is.
        final TableInfo _existingQrCodeData = TableInfo.read(_db, "qr_code_data");
        // On a mismatch the result carries both descriptions and the entity class name, and Room
        // throws with this text, so the failing table and its columns show in the crash.
        if (! _infoQrCodeData.equals(_existingQrCodeData)) {
          return new RoomOpenHelper.ValidationResult(false, "qr_code_data(valvavik.cocc.cocc_cdids.data.QrCodeData).\n"
                  + " Expected:\n" + _infoQrCodeData + "\n"
                  + " Found:\n" + _existingQrCodeData);
        }
        // The user table's 32 columns, checked the same way; the four tables are checked in turn
        // and the first mismatch ends the check.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(32);
        _columnsUserInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // mobile is key column 1 and currentPayway below is key column 2; the positions must
        // follow PRIMARY KEY(`mobile`, `currentPayway`), so swapping the order in either place
        // fails validation.
        _columnsUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("integral", new TableInfo.Column("integral", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isCertified", new TableInfo.Column("isCertified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isBindTemperatureFace", new TableInfo.Column("isBindTemperatureFace", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("currentPayway", new TableInfo.Column("currentPayway", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isPassword", new TableInfo.Column("isPassword", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("inviteCode", new TableInfo.Column("inviteCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("newInviteCode", new TableInfo.Column("newInviteCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("otherInviteCode", new TableInfo.Column("otherInviteCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isAllowedPublishNotice", new TableInfo.Column("isAllowedPublishNotice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("wechatFreePaymentStatus", new TableInfo.Column("wechatFreePaymentStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("alipayFreePaymentStatus", new TableInfo.Column("alipayFreePaymentStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("accountType", new TableInfo.Column("accountType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isCivilizationSupervisor", new TableInfo.Column("isCivilizationSupervisor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isRegisterCqMetro", new TableInfo.Column("isRegisterCqMetro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("organization", new TableInfo.Column("organization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("staffCardNo", new TableInfo.Column("staffCardNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("department", new TableInfo.Column("department", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("authorityList", new TableInfo.Column("authorityList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The cq payment status columns are INTEGER but nullable, unlike wechatFreePaymentStatus
        // and alipayFreePaymentStatus above.
        _columnsUserInfo.put("cqwechatFreePaymentStatus", new TableInfo.Column("cqwechatFreePaymentStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("cqalipayFreePaymentStatus", new TableInfo.Column("cqalipayFreePaymentStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("cqcurrentPayway", new TableInfo.Column("cqcurrentPayway", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("defaultCardType", new TableInfo.Column("defaultCardType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isBindFace", new TableInfo.Column("isBindFace", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isEnablePush", new TableInfo.Column("isEnablePush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "user(valvavik.cocc.cocc_cdids.data.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // poi: seven NOT NULL columns keyed by poiId.
        final HashMap<String, TableInfo.Column> _columnsMyPoiItem = new HashMap<String, TableInfo.Column>(7);
        _columnsMyPoiItem.put("poiId", new TableInfo.Column("poiId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("typeCode", new TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("snippet", new TableInfo.Column("snippet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPoiItem.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyPoiItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyPoiItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyPoiItem = new TableInfo("poi", _columnsMyPoiItem, _foreignKeysMyPoiItem, _indicesMyPoiItem);
        final TableInfo _existingMyPoiItem = TableInfo.read(_db, "poi");
        if (! _infoMyPoiItem.equals(_existingMyPoiItem)) {
          return new RoomOpenHelper.ValidationResult(false, "poi(valvavik.cocc.cocc_cdids.data.MyPoiItem).\n"
                  + " Expected:\n" + _infoMyPoiItem + "\n"
                  + " Found:\n" + _existingMyPoiItem);
        }
        // For ad_start, AUTOINCREMENT is not part of the comparison, only the INTEGER key at
        // position 1 and each column's NOT NULL flag.
        final HashMap<String, TableInfo.Column> _columnsAdStart = new HashMap<String, TableInfo.Column>(7);
        _columnsAdStart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("expirTime", new TableInfo.Column("expirTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("adUrl", new TableInfo.Column("adUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdStart.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdStart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdStart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdStart = new TableInfo("ad_start", _columnsAdStart, _foreignKeysAdStart, _indicesAdStart);
        final TableInfo _existingAdStart = TableInfo.read(_db, "ad_start");
        if (! _infoAdStart.equals(_existingAdStart)) {
          return new RoomOpenHelper.ValidationResult(false, "ad_start(valvavik.cocc.cocc_cdids.data.AdStart).\n"
                  + " Expected:\n" + _infoAdStart + "\n"
                  + " Found:\n" + _existingAdStart);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d722eac05be8562d0863b6303a65b851", "d722eac05be8562d0863b6303a65b851");
    // The file name comes from the builder; a null name, as an in-memory builder gives, keeps the
    // database in memory only.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is Room's framework-SQLite one unless the builder set another; _openCallback
    // then receives the SQLite open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker learns here which tables to watch; writes to them through Room mark those tables
  // changed.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements; a Room reactive query on one of these tables is
    // run again when that table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "qr_code_data","user","poi","ad_start");
  }

  // Empties every table but keeps the schema; it must run off the main thread, and the file is
  // checkpointed and vacuumed afterwards to give the freed space back.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own transaction, so the tracker is told of the changes and the four deletes commit
      // together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `qr_code_data`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `poi`");
      _db.execSQL("DELETE FROM `ad_start`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a DELETE threw, so the connection is not left in an open
      // transaction; without setTransactionSuccessful the deletes are rolled back.
      super.endTransaction();
      // Forces the write-ahead log into the main file before VACUUM; the returned cursor is closed
      // at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when an outer transaction is still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the quick read skips the lock once the DAO exists, and the same
  // object is returned for the database's lifetime.
  @Override
  public QrCodeDao qrCodeDataDao() {
    if (_qrCodeDao != null) {
      return _qrCodeDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads that both saw null build only one DAO.
        if(_qrCodeDao == null) {
          _qrCodeDao = new QrCodeDao_Impl(this);
        }
        return _qrCodeDao;
      }
    }
  }

  // Same once-only creation as qrCodeDataDao.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same once-only creation as qrCodeDataDao.
  @Override
  public MapPoiDao mapPoiDao() {
    if (_mapPoiDao != null) {
      return _mapPoiDao;
    } else {
      synchronized(this) {
        if(_mapPoiDao == null) {
          _mapPoiDao = new MapPoiDao_Impl(this);
        }
        return _mapPoiDao;
      }
    }
  }

  // Same once-only creation as qrCodeDataDao.
  @Override
  public AdStartDao adStartDao() {
    if (_adStartDao != null) {
      return _adStartDao;
    } else {
      synchronized(this) {
        if(_adStartDao == null) {
          _adStartDao = new AdStartDao_Impl(this);
        }
        return _adStartDao;
      }
    }
  }
}
