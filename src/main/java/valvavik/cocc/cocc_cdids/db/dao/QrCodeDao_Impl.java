/*
 * Keeps QrCodeData records in the qr_code_data table. Rows are matched by their ticket_type value
 * for updates and single deletes. The constructor prepares an insert-or-replace adapter, an update
 * adapter and two shared DELETE statements: one clears the whole table and one removes rows for a
 * single ticket type. Each write method opens a transaction, runs one of these and commits only if
 * nothing throws. getAllQrCodeData returns a Flowable that reads every row again whenever
 * qr_code_data changes, so callers see each write as a new array.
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

import valvavik.cocc.cocc_cdids.data.QrCodeData;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QrCodeDao_Impl implements QrCodeDao {
  // Database behind every adapter, statement and transaction in this class.
  private final RoomDatabase __db;

  // Writes all seventeen columns of a QrCodeData in a single statement.
  private final EntityInsertionAdapter __insertionAdapterOfQrCodeData;

  // Rewrites all seventeen columns of the row that has the same ticket_type.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQrCodeData;

  // Shared statement that clears the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteQrCodeData;

  // Shared statement with one placeholder that removes rows of one ticket type.
  private final SharedSQLiteStatement __preparedStmtOfDeleteQrCode;

  public QrCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a row clashing on a key or unique constraint is deleted before the new
    // one is written. The seventeen placeholders follow the column list, with ticket_type at index
    // 1.
    this.__insertionAdapterOfQrCodeData = new EntityInsertionAdapter<QrCodeData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `qr_code_data`(`ticket_type`,`payment_method`,`qr_code_effict_time`,`payment_accounts_effec_time`,`qr_code`,`app_private_key`,`update_time`,`offlineQRcodeTimes`,`totalAmount`,`discount`,`ticketSecondType`,`tradeNo`,`totalNumberOfTimes`,`remain`,`ticketName`,`ticketExpireDate`,`clearQrCodeTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrCodeData value) {
        // Each nullable text field is bound as SQL NULL when its getter returns null.
        if (value.getTicketType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTicketType());
        }
        // Column and property names differ: payment_method holds getCurrentPayway, and
        // app_private_key holds getAppPrivatekey.
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrentPayway());
        }
        // qr_code_effict_time and payment_accounts_effec_time are bound with bindLong.
        stmt.bindLong(3, value.getQrcodeEfficTime());
        stmt.bindLong(4, value.getPaymentAccountsEffectime());
        if (value.getQrCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQrCode());
        }
        if (value.getAppPrivatekey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppPrivatekey());
        }
        stmt.bindLong(7, value.getUpdate_time());
        stmt.bindLong(8, value.getOfflineQRcodeTimes());
        // totalAmount is bound as a double.
        stmt.bindDouble(9, value.getTotalAmount());
        if (value.getDiscount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDiscount());
        }
        if (value.getTicketSecondType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTicketSecondType());
        }
        if (value.getTradeNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTradeNo());
        }
        stmt.bindLong(13, value.getTotalNumberOfTimes());
        stmt.bindLong(14, value.getRemain());
        if (value.getTicketName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTicketName());
        }
        // Indexes 16 and 17 close the list; their order must match the column list in createQuery.
        stmt.bindLong(16, value.getTicketExpireDate());
        stmt.bindLong(17, value.getClearQrCodeTime());
      }
    };
    // UPDATE OR ABORT: a constraint clash throws and rolls back the enclosing transaction.
    this.__updateAdapterOfQrCodeData = new EntityDeletionOrUpdateAdapter<QrCodeData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `qr_code_data` SET `ticket_type` = ?,`payment_method` = ?,`qr_code_effict_time` = ?,`payment_accounts_effec_time` = ?,`qr_code` = ?,`app_private_key` = ?,`update_time` = ?,`offlineQRcodeTimes` = ?,`totalAmount` = ?,`discount` = ?,`ticketSecondType` = ?,`tradeNo` = ?,`totalNumberOfTimes` = ?,`remain` = ?,`ticketName` = ?,`ticketExpireDate` = ?,`clearQrCodeTime` = ? WHERE `ticket_type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrCodeData value) {
        if (value.getTicketType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTicketType());
        }
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrentPayway());
        }
        stmt.bindLong(3, value.getQrcodeEfficTime());
        stmt.bindLong(4, value.getPaymentAccountsEffectime());
        if (value.getQrCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQrCode());
        }
        if (value.getAppPrivatekey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppPrivatekey());
        }
        stmt.bindLong(7, value.getUpdate_time());
        stmt.bindLong(8, value.getOfflineQRcodeTimes());
        stmt.bindDouble(9, value.getTotalAmount());
        if (value.getDiscount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDiscount());
        }
        if (value.getTicketSecondType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTicketSecondType());
        }
        if (value.getTradeNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTradeNo());
        }
        stmt.bindLong(13, value.getTotalNumberOfTimes());
        stmt.bindLong(14, value.getRemain());
        if (value.getTicketName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTicketName());
        }
        stmt.bindLong(16, value.getTicketExpireDate());
        stmt.bindLong(17, value.getClearQrCodeTime());
        // The 18th parameter fills the WHERE clause with the same ticket_type as SET. The row is
        // found by its current ticket type, and that type is left as it is. With a null ticket
        // type, ticket_type = NULL is never true, so no row changes.
        if (value.getTicketType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTicketType());
        }
      }
    };
    this.__preparedStmtOfDeleteQrCodeData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM qr_code_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteQrCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM qr_code_data WHERE ticket_type =?";
        return _query;
      }
    };
  }

  @Override
  public long insert(QrCodeData data) {
    __db.beginTransaction();
    try {
      // Returns the row id of the written row, or -1 if the insert did not take place.
      long _result = __insertionAdapterOfQrCodeData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(QrCodeData[] datas) {
    __db.beginTransaction();
    try {
      // All elements share one transaction; one failure rolls back every element.
      __insertionAdapterOfQrCodeData.insert(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(QrCodeData data) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, 0 when no row has that ticket_type.
      _total += __updateAdapterOfQrCodeData.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQrCodeData(QrCodeData data) {
    __db.beginTransaction();
    try {
      // Same statement and transaction as update(), but the changed-row count is dropped.
      __updateAdapterOfQrCodeData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteQrCodeData() {
    // Acquired before the transaction and released after endTransaction, so the shared statement
    // is not used by two callers at once.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQrCodeData.acquire();
    __db.beginTransaction();
    try {
      // Removes every row. The Flowable from getAllQrCodeData then emits an empty array.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQrCodeData.release(_stmt);
    }
  }

  @Override
  public int deleteQrCode(String ticketType) {
    // The single placeholder is rebound on every call, since the statement object is shared.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQrCode.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null ticketType binds NULL. Because ticket_type = NULL never matches in SQL, the call
      // deletes nothing and returns 0.
      if (ticketType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ticketType);
      }
      // Number of rows removed for that ticket type, 0 if none matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQrCode.release(_stmt);
    }
  }

  @Override
  public Flowable<QrCodeData[]> getAllQrCodeData() {
    // There is no ORDER BY, so the array order is whatever SQLite returns.
    final String _sql = "SELECT * FROM qr_code_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on subscription and again after each change to qr_code_data.
    return RxRoom.createFlowable(__db, new String[]{"qr_code_data"}, new Callable<QrCodeData[]>() {
      @Override
      public QrCodeData[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up once per run; a missing column makes
          // getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfTicketType = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_type");
          final int _cursorIndexOfCurrentPayway = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_method");
          final int _cursorIndexOfQrcodeEfficTime = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_effict_time");
          final int _cursorIndexOfPaymentAccountsEffectime = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_accounts_effec_time");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
          final int _cursorIndexOfAppPrivatekey = CursorUtil.getColumnIndexOrThrow(_cursor, "app_private_key");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfOfflineQRcodeTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineQRcodeTimes");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfTicketSecondType = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecondType");
          final int _cursorIndexOfTradeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeNo");
          final int _cursorIndexOfTotalNumberOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalNumberOfTimes");
          final int _cursorIndexOfRemain = CursorUtil.getColumnIndexOrThrow(_cursor, "remain");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpireDate");
          final int _cursorIndexOfClearQrCodeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clearQrCodeTime");
          // The array length comes from the row count, so _index never passes its end. An empty
          // table gives a zero-length array, not null.
          final QrCodeData[] _result = new QrCodeData[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final QrCodeData _item;
            final String _tmpTicketType;
            _tmpTicketType = _cursor.getString(_cursorIndexOfTicketType);
            final String _tmpCurrentPayway;
            _tmpCurrentPayway = _cursor.getString(_cursorIndexOfCurrentPayway);
            final int _tmpQrcodeEfficTime;
            // Written with bindLong but read back with getInt, so the value passed to QrCodeData
            // is an int.
            _tmpQrcodeEfficTime = _cursor.getInt(_cursorIndexOfQrcodeEfficTime);
            final int _tmpPaymentAccountsEffectime;
            _tmpPaymentAccountsEffectime = _cursor.getInt(_cursorIndexOfPaymentAccountsEffectime);
            final String _tmpQrCode;
            _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            final String _tmpAppPrivatekey;
            _tmpAppPrivatekey = _cursor.getString(_cursorIndexOfAppPrivatekey);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpOfflineQRcodeTimes;
            _tmpOfflineQRcodeTimes = _cursor.getInt(_cursorIndexOfOfflineQRcodeTimes);
            final float _tmpTotalAmount;
            // Written with bindDouble but read back with getFloat, so the amount arrives as a
            // float.
            _tmpTotalAmount = _cursor.getFloat(_cursorIndexOfTotalAmount);
            final String _tmpDiscount;
            _tmpDiscount = _cursor.getString(_cursorIndexOfDiscount);
            final String _tmpTicketSecondType;
            _tmpTicketSecondType = _cursor.getString(_cursorIndexOfTicketSecondType);
            final String _tmpTradeNo;
            _tmpTradeNo = _cursor.getString(_cursorIndexOfTradeNo);
            final int _tmpTotalNumberOfTimes;
            _tmpTotalNumberOfTimes = _cursor.getInt(_cursorIndexOfTotalNumberOfTimes);
            final int _tmpRemain;
            _tmpRemain = _cursor.getInt(_cursorIndexOfRemain);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final long _tmpTicketExpireDate;
            _tmpTicketExpireDate = _cursor.getLong(_cursorIndexOfTicketExpireDate);
            // clearQrCodeTime is read with getInt, while ticketExpireDate just above keeps the
            // full long.
            final int _tmpClearQrCodeTime;
            _tmpClearQrCodeTime = _cursor.getInt(_cursorIndexOfClearQrCodeTime);
            // Arguments follow the constructor's parameter order, not the cursor's column order.
            // Reordering either side would silently assign values to the wrong fields.
            _item = new QrCodeData(_tmpTicketType,_tmpCurrentPayway,_tmpQrcodeEfficTime,_tmpPaymentAccountsEffectime,_tmpQrCode,_tmpAppPrivatekey,_tmpUpdate_time,_tmpOfflineQRcodeTimes,_tmpTotalAmount,_tmpDiscount,_tmpTicketSecondType,_tmpTradeNo,_tmpTotalNumberOfTimes,_tmpRemain,_tmpTicketName,_tmpTicketExpireDate,_tmpClearQrCodeTime);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage-collected, because each
        // re-run of the query needs it.
        _statement.release();
      }
    });
  }
}
