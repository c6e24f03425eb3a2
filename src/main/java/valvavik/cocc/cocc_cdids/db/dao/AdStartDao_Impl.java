/*
 * Stores AdStart rows in the ad_start table and publishes them as an Rx stream. The constructor
 * builds one insert adapter, one update adapter and one shared delete statement from the given
 * RoomDatabase. Each write method runs one of these inside a transaction that commits only if the
 * statement returns without throwing. getAllAds returns a Flowable that runs its query again
 * whenever ad_start changes, so writes made through the other methods reach subscribers as fresh
 * arrays.
 */
package valvavik.cocc.cocc_cdids.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import valvavik.cocc.cocc_cdids.data.AdStart;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdStartDao_Impl implements AdStartDao {
  // Database that every adapter, statement and transaction in this class is bound to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAdStart;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAdStart;

  // One compiled DELETE that is reused across calls; each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAds;

  public AdStartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert-or-replace: a row that clashes on a key or unique constraint is deleted and the new
    // one is written. The id passes through nullif(?, 0), so an AdStart whose id is 0 is inserted
    // with a NULL id instead of 0.
    this.__insertionAdapterOfAdStart = new EntityInsertionAdapter<AdStart>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ad_start`(`id`,`duration`,`expirTime`,`adUrl`,`title`,`frequency`,`localPath`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdStart value) {
        // Bind indexes follow the column list in createQuery: 1 is id and 7 is localPath.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getExpirTime());
        // Null text fields are bound explicitly as SQL NULL rather than being handed to
        // bindString.
        if (value.getAdUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getFrequency());
        if (value.getLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalPath());
        }
      }
    };
    // UPDATE OR ABORT: a constraint clash aborts the statement with an exception, which rolls back
    // the transaction opened by update().
    this.__updateAdapterOfAdStart = new EntityDeletionOrUpdateAdapter<AdStart>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ad_start` SET `id` = ?,`duration` = ?,`expirTime` = ?,`adUrl` = ?,`title` = ?,`frequency` = ?,`localPath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdStart value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getExpirTime());
        if (value.getAdUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getFrequency());
        if (value.getLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalPath());
        }
        // WHERE id gets the same value as SET id, so the row is found by its current id and that
        // id stays unchanged. An AdStart whose id matches no row changes nothing.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllAds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ad_start";
        return _query;
      }
    };
  }

  @Override
  public long insert(AdStart ad) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // Row id that SQLite assigned to the written row, or -1 if nothing was inserted.
      long _result = __insertionAdapterOfAdStart.insertAndReturnId(ad);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(AdStart[] ads) {
    __db.beginTransaction();
    try {
      // Every element goes into one transaction, so a failure on any element rolls back the whole
      // array.
      __insertionAdapterOfAdStart.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertAd(AdStart ad) {
    __db.beginTransaction();
    try {
      // Same adapter, transaction and return value as insert(AdStart).
      long _result = __insertionAdapterOfAdStart.insertAndReturnId(ad);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(AdStart ad) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed: 1 when the id matched a row, 0 when it did not.
      _total += __updateAdapterOfAdStart.handle(ad);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAds() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is not handed to another caller while it is running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAds.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAds.release(_stmt);
    }
  }

  @Override
  public Flowable<AdStart[]> getAllAds() {
    // Rows with equal frequency come back in whatever order SQLite produces.
    final String _sql = "SELECT * FROM ad_start ORDER BY frequency ASC";
    // Acquired once for each getAllAds call and reused on every re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs on subscription and again after each change to ad_start.
    return RxRoom.createFlowable(__db, new String[]{"ad_start"}, new Callable<AdStart[]>() {
      @Override
      public AdStart[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpirTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirTime");
          final int _cursorIndexOfAdUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "adUrl");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          // The array is sized from the row count, so _index stays in bounds. An empty table
          // yields an empty array, not null.
          final AdStart[] _result = new AdStart[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final AdStart _item;
            final int _tmpId;
            // id is read back with getInt, although insert binds it with bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final long _tmpExpirTime;
            _tmpExpirTime = _cursor.getLong(_cursorIndexOfExpirTime);
            final String _tmpAdUrl;
            _tmpAdUrl = _cursor.getString(_cursorIndexOfAdUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpFrequency;
            _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            _item = new AdStart(_tmpId,_tmpDuration,_tmpExpirTime,_tmpAdUrl,_tmpTitle,_tmpFrequency,_tmpLocalPath);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to its pool only when the callable is garbage-collected,
        // because every re-run of the callable needs it.
        _statement.release();
      }
    });
  }
}
