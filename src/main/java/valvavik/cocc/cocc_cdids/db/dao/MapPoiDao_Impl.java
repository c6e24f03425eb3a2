package valvavik.cocc.cocc_cdids.db.dao;

import a.a.d_2;

import android.database.Cursor;

import androidx.e.a.f_2;
import androidx.room.b.a_2;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.h;
import androidx.room.k;
import androidx.room.l;
import androidx.room.m;

import valvavik.cocc.cocc_cdids.data.MyPoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the poi table; writes are each wrapped in their own transaction, and the paged read
 * observes the table for changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MapPoiDao_Impl implements MapPoiDao {
  private final h __db;

  private final c_2 __insertionAdapterOfMyPoiItem;

  private final b_2 __updateAdapterOfMyPoiItem;

  private final m __preparedStmtOfCleanAllPoiItem;

  public MapPoiDao_Impl(h __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyPoiItem = new c_2<MyPoiItem>(__db) {
      @Override
      public String createQuery() {
        // No nullif here: poiId is bound as given, so a row with an equal poiId is replaced and a
        // null poiId is bound as NULL.
        return "INSERT OR REPLACE INTO `poi`(`poiId`,`latitude`,`longitude`,`title`,`typeCode`,`snippet`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, MyPoiItem value) {
        if (value.getPoiId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getPoiId());
        }
        stmt.a(2, value.getLatitude());
        stmt.a(3, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getTitle());
        }
        if (value.getTypeCode() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getTypeCode());
        }
        if (value.getSnippet() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getSnippet());
        }
        stmt.a(7, value.getTime());
      }
    };
    this.__updateAdapterOfMyPoiItem = new b_2<MyPoiItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `poi` SET `poiId` = ?,`latitude` = ?,`longitude` = ?,`title` = ?,`typeCode` = ?,`snippet` = ?,`time` = ? WHERE `poiId` = ?";
      }

      @Override
      public void bind(f_2 stmt, MyPoiItem value) {
        if (value.getPoiId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getPoiId());
        }
        stmt.a(2, value.getLatitude());
        stmt.a(3, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getTitle());
        }
        if (value.getTypeCode() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getTypeCode());
        }
        if (value.getSnippet() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getSnippet());
        }
        stmt.a(7, value.getTime());
        // The WHERE poiId = ? never matches a NULL poiId in SQL, so updating an item without a
        // poiId changes 0 rows.
        if (value.getPoiId() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getPoiId());
        }
      }
    };
    this.__preparedStmtOfCleanAllPoiItem = new m(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so POI here names the same table as `poi` in
        // the insert and update.
        final String _query = "DELETE FROM POI";
        return _query;
      }
    };
  }

  @Override
  public long insert(MyPoiItem poi) {
    __db.beginTransaction();
    try {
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
      _total += __updateAdapterOfMyPoiItem.handle(poi);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows deleted.
  @Override
  public int cleanAllPoiItem() {
    final f_2 _stmt = __preparedStmtOfCleanAllPoiItem.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.a();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanAllPoiItem.release(_stmt);
    }
  }

  @Override
  public d_2<List<MyPoiItem>> getPoiItemByPage(final int pageIndex, final int pageSize) {
    // Pages are zero-based and newest first: pageIndex 2 with pageSize 10 gives LIMIT 10 OFFSET
    // 20, rows 21 to 30.
    final String _sql = "SELECT * FROM POI ORDER BY time DESC LIMIT ? OFFSET (? * ?)";
    final k _statement = k.a(_sql, 3);
    int _argIndex = 1;
    // pageSize is bound twice, at 1 for LIMIT and at 3 for the offset product; the order must
    // follow the placeholders in the SQL.
    _statement.a(_argIndex, pageSize);
    _argIndex = 2;
    _statement.a(_argIndex, pageIndex);
    _argIndex = 3;
    _statement.a(_argIndex, pageSize);
    // The observed name is POI, matching how the query names the table.
    return l.a(__db, new String[]{"POI"}, new Callable<List<MyPoiItem>>() {
      @Override
      public List<MyPoiItem> call() throws Exception {
        final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
          final int _cursorIndexOfPoiId = a_2.a(_cursor, "poiId");
          final int _cursorIndexOfLatitude = a_2.a(_cursor, "latitude");
          final int _cursorIndexOfLongitude = a_2.a(_cursor, "longitude");
          final int _cursorIndexOfTitle = a_2.a(_cursor, "title");
          final int _cursorIndexOfTypeCode = a_2.a(_cursor, "typeCode");
          final int _cursorIndexOfSnippet = a_2.a(_cursor, "snippet");
          final int _cursorIndexOfTime = a_2.a(_cursor, "time");
          // The list capacity comes from the row count; an empty page yields an empty list.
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
            _item = new MyPoiItem(_tmpPoiId,_tmpLatitude,_tmpLongitude,_tmpTitle,_tmpTypeCode,_tmpSnippet,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query arguments stay bound for repeated re-queries and are released only when this
      // callable is collected.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
