/*
 * Persists MyPoiItem rows in the poi table, reads them back newest first one page at a time, and
 * can empty the table. The constructor prepares an insert-or-replace adapter, an update adapter
 * and a shared DELETE. Every write wraps one of these in a transaction that is committed only if
 * no exception escapes. getPoiItemByPage binds its page numbers once and returns a Flowable that
 * runs the paged query again whenever the table changes.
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

import valvavik.cocc.cocc_cdids.data.MyPoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MapPoiDao_Impl implements MapPoiDao {
  // Database shared by every adapter, statement and transaction below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMyPoiItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMyPoiItem;

  private final SharedSQLiteStatement __preparedStmtOfCleanAllPoiItem;

  public MapPoiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Unlike an integer key, poiId is bound exactly as given. On a clash, INSERT OR REPLACE
    // deletes the existing row and writes the new one.
    this.__insertionAdapterOfMyPoiItem = new EntityInsertionAdapter<MyPoiItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `poi`(`poiId`,`latitude`,`longitude`,`title`,`typeCode`,`snippet`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyPoiItem value) {
        // A null poiId is stored as SQL NULL instead of being passed to bindString.
        if (value.getPoiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPoiId());
        }
        // Coordinates are bound as doubles and read back with getDouble.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getTypeCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTypeCode());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSnippet());
        }
        stmt.bindLong(7, value.getTime());
      }
    };
    // UPDATE OR ABORT: a constraint clash throws and rolls back the transaction opened by
    // update().
    this.__updateAdapterOfMyPoiItem = new EntityDeletionOrUpdateAdapter<MyPoiItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `poi` SET `poiId` = ?,`latitude` = ?,`longitude` = ?,`title` = ?,`typeCode` = ?,`snippet` = ?,`time` = ? WHERE `poiId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyPoiItem value) {
        if (value.getPoiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPoiId());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getTypeCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTypeCode());
        }
        if (value.getSnippet() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSnippet());
        }
        stmt.bindLong(7, value.getTime());
        // The WHERE value repeats the SET value, so the row is matched on its current poiId. If
        // poiId is null, WHERE poiId = NULL is never true in SQL, so nothing is updated and
        // update() returns 0.
        if (value.getPoiId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPoiId());
        }
      }
    };
    this.__preparedStmtOfCleanAllPoiItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names case-insensitively, so POI refers to the same table as the
        // poi used by the adapters.
        final String _query = "DELETE FROM POI";
        return _query;
      }
    };
  }

  @Override
  public long insert(MyPoiItem poi) {
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, or -1 if the insert failed.
      long _result = __insertionAdapterOfMyPoiItem.insertAndReturnId(poi);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(MyPoiItem[] poiItems) {
    __db.beginTransaction();
    try {
      // The whole array is written in one transaction; an exception on any element rolls back all
      // of them.
      __insertionAdapterOfMyPoiItem.insert(poiItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MyPoiItem poi) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle yields the number of rows changed: 1 for a matching poiId, otherwise 0.
      _total += __updateAdapterOfMyPoiItem.handle(poi);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int cleanAllPoiItem() {
    // Acquired before the transaction and released after it ends, so the shared statement is not
    // reused while it is running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanAllPoiItem.acquire();
    __db.beginTransaction();
    try {
      // Number of rows deleted; an already-empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanAllPoiItem.release(_stmt);
    }
  }

  @Override
  public Flowable<List<MyPoiItem>> getPoiItemByPage(final int pageIndex, final int pageSize) {
    // pageIndex is zero-based. For example, pageIndex 2 with pageSize 20 gives OFFSET 2 * 20 = 40
    // and LIMIT 20, which returns the 41st to 60th newest rows.
    final String _sql = "SELECT * FROM POI ORDER BY time DESC LIMIT ? OFFSET (? * ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholder 1 is the LIMIT. Placeholders 2 and 3 form the OFFSET product, so pageSize is
    // bound twice.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageIndex);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    // Each change to the table re-runs the query with the same page numbers. After newer rows are
    // inserted, the same page can therefore hold different rows.
    return RxRoom.createFlowable(__db, new String[]{"POI"}, new Callable<List<MyPoiItem>>() {
      @Override
      public List<MyPoiItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "typeCode");
          final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // The list is presized to the row count; an empty result gives an empty list, not null.
          final List<MyPoiItem> _result = new ArrayList<MyPoiItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyPoiItem _item;
            final String _tmpPoiId;
            _tmpPoiId = _cursor.getString(_cursorIndexOfPoiId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTypeCode;
            _tmpTypeCode = _cursor.getString(_cursorIndexOfTypeCode);
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            // Constructor arguments must stay in this order, which matches the column order.
            _item = new MyPoiItem(_tmpPoiId,_tmpLatitude,_tmpLongitude,_tmpTitle,_tmpTypeCode,_tmpSnippet,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if building an item throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage-collected, because every
        // re-emission reuses it.
        _statement.release();
      }
    });
  }
}
