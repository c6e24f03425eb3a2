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

import valvavik.cocc.cocc_cdids.data.QrCodeData;

import java.util.concurrent.Callable;

/**
 * Room DAO for qr_code_data, keyed on ticket_type: the insert replaces a row with the same
 * ticket_type and the update and single delete both match on it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QrCodeDao_Impl implements QrCodeDao {
  private final h __db;

  private final c_2 __insertionAdapterOfQrCodeData;

  private final b_2 __updateAdapterOfQrCodeData;

  private final m __preparedStmtOfDeleteQrCodeData;

  private final m __preparedStmtOfDeleteQrCode;

  public QrCodeDao_Impl(h __db) {
    this.__db = __db;
    this.__insertionAdapterOfQrCodeData = new c_2<QrCodeData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a second record for an existing ticket_type replaces the
        // stored row rather than failing.
        return "INSERT OR REPLACE INTO `qr_code_data`(`ticket_type`,`payment_method`,`qr_code_effict_time`,`payment_accounts_effec_time`,`qr_code`,`app_private_key`,`update_time`,`offlineQRcodeTimes`,`totalAmount`,`discount`,`ticketSecondType`,`tradeNo`,`totalNumberOfTimes`,`remain`,`ticketName`,`ticketExpireDate`,`clearQrCodeTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind indexes 1 to 17 must follow the column order in the INSERT list; reordering either
      // side without the other stores values in the wrong columns.
      @Override
      public void bind(f_2 stmt, QrCodeData value) {
        if (value.getTicketType() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getTicketType());
        }
        if (value.getCurrentPayway() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getCurrentPayway());
        }
        // Primitive fields bind directly and never as NULL; a missing value is stored as its
        // default, such as 0.
        stmt.a(3, value.getQrcodeEfficTime());
        stmt.a(4, value.getPaymentAccountsEffectime());
        if (value.getQrCode() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getQrCode());
        }
        if (value.getAppPrivatekey() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getAppPrivatekey());
        }
        stmt.a(7, value.getUpdate_time());
        stmt.a(8, value.getOfflineQRcodeTimes());
        stmt.a(9, value.getTotalAmount());
        if (value.getDiscount() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getDiscount());
        }
        if (value.getTicketSecondType() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getTicketSecondType());
        }
        if (value.getTradeNo() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getTradeNo());
        }
        stmt.a(13, value.getTotalNumberOfTimes());
        stmt.a(14, value.getRemain());
        if (value.getTicketName() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getTicketName());
        }
        stmt.a(16, value.getTicketExpireDate());
        stmt.a(17, value.getClearQrCodeTime());
      }
    };
    this.__updateAdapterOfQrCodeData = new b_2<QrCodeData>(__db) {
      @Override
      public String createQuery() {
        // The key column ticket_type is also in the SET list, rewritten to the value it is matched
        // by.
        return "UPDATE OR ABORT `qr_code_data` SET `ticket_type` = ?,`payment_method` = ?,`qr_code_effict_time` = ?,`payment_accounts_effec_time` = ?,`qr_code` = ?,`app_private_key` = ?,`update_time` = ?,`offlineQRcodeTimes` = ?,`totalAmount` = ?,`discount` = ?,`ticketSecondType` = ?,`tradeNo` = ?,`totalNumberOfTimes` = ?,`remain` = ?,`ticketName` = ?,`ticketExpireDate` = ?,`clearQrCodeTime` = ? WHERE `ticket_type` = ?";
      }

      @Override
      public void bind(f_2 stmt, QrCodeData value) {
        if (value.getTicketType() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getTicketType());
        }
        if (value.getCurrentPayway() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getCurrentPayway());
        }
        stmt.a(3, value.getQrcodeEfficTime());
        stmt.a(4, value.getPaymentAccountsEffectime());
        if (value.getQrCode() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getQrCode());
        }
        if (value.getAppPrivatekey() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getAppPrivatekey());
        }
        stmt.a(7, value.getUpdate_time());
        stmt.a(8, value.getOfflineQRcodeTimes());
        stmt.a(9, value.getTotalAmount());
        if (value.getDiscount() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getDiscount());
        }
        if (value.getTicketSecondType() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getTicketSecondType());
        }
        if (value.getTradeNo() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getTradeNo());
        }
        stmt.a(13, value.getTotalNumberOfTimes());
        stmt.a(14, value.getRemain());
        if (value.getTicketName() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getTicketName());
        }
        stmt.a(16, value.getTicketExpireDate());
        stmt.a(17, value.getClearQrCodeTime());
        // A null ticketType binds NULL at 18, and ticket_type = NULL never matches, so such an
        // update changes no rows.
        if (value.getTicketType() == null) {
          stmt.a(18);
        } else {
          stmt.a(18, value.getTicketType());
        }
      }
    };
    this.__preparedStmtOfDeleteQrCodeData = new m(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM qr_code_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteQrCode = new m(__db) {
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
      // handle returns the changed row count; 0 means no row held this ticket_type.
      _total += __updateAdapterOfQrCodeData.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the same update as update(QrCodeData) but discards the row count.
  @Override
  public void updateQrCodeData(QrCodeData data) {
    __db.beginTransaction();
    try {
      __updateAdapterOfQrCodeData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row, whatever its ticket_type.
  @Override
  public void deleteQrCodeData() {
    final f_2 _stmt = __preparedStmtOfDeleteQrCodeData.acquire();
    __db.beginTransaction();
    try {
      _stmt.a();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQrCodeData.release(_stmt);
    }
  }

  // Returns the number of rows deleted; a null ticketType binds NULL, which matches no row, so the
  // result is 0.
  @Override
  public int deleteQrCode(String ticketType) {
    final f_2 _stmt = __preparedStmtOfDeleteQrCode.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The argument is bound after acquire and before execute; the pooled statement may still
      // hold the previous call's value until it is rebound here.
      if (ticketType == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, ticketType);
      }
      final int _result = _stmt.a();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQrCode.release(_stmt);
    }
  }

  @Override
  public d_2<QrCodeData[]> getAllQrCodeData() {
    final String _sql = "SELECT * FROM qr_code_data";
    final k _statement = k.a(_sql, 0);
    // Observes qr_code_data only, so callers get a fresh array after each write to this table.
    return l.a(__db, new String[]{"qr_code_data"}, new Callable<QrCodeData[]>() {
      @Override
      public QrCodeData[] call() throws Exception {
        final Cursor _cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
          final int _cursorIndexOfTicketType = a_2.a(_cursor, "ticket_type");
          final int _cursorIndexOfCurrentPayway = a_2.a(_cursor, "payment_method");
          final int _cursorIndexOfQrcodeEfficTime = a_2.a(_cursor, "qr_code_effict_time");
          final int _cursorIndexOfPaymentAccountsEffectime = a_2.a(_cursor, "payment_accounts_effec_time");
          final int _cursorIndexOfQrCode = a_2.a(_cursor, "qr_code");
          final int _cursorIndexOfAppPrivatekey = a_2.a(_cursor, "app_private_key");
          final int _cursorIndexOfUpdateTime = a_2.a(_cursor, "update_time");
          final int _cursorIndexOfOfflineQRcodeTimes = a_2.a(_cursor, "offlineQRcodeTimes");
          final int _cursorIndexOfTotalAmount = a_2.a(_cursor, "totalAmount");
          final int _cursorIndexOfDiscount = a_2.a(_cursor, "discount");
          final int _cursorIndexOfTicketSecondType = a_2.a(_cursor, "ticketSecondType");
          final int _cursorIndexOfTradeNo = a_2.a(_cursor, "tradeNo");
          final int _cursorIndexOfTotalNumberOfTimes = a_2.a(_cursor, "totalNumberOfTimes");
          final int _cursorIndexOfRemain = a_2.a(_cursor, "remain");
          final int _cursorIndexOfTicketName = a_2.a(_cursor, "ticketName");
          final int _cursorIndexOfTicketExpireDate = a_2.a(_cursor, "ticketExpireDate");
          final int _cursorIndexOfClearQrCodeTime = a_2.a(_cursor, "clearQrCodeTime");
          // The array length is the row count; with no rows an empty array is emitted.
          final QrCodeData[] _result = new QrCodeData[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final QrCodeData _item;
            final String _tmpTicketType;
            _tmpTicketType = _cursor.getString(_cursorIndexOfTicketType);
            final String _tmpCurrentPayway;
            _tmpCurrentPayway = _cursor.getString(_cursorIndexOfCurrentPayway);
            final int _tmpQrcodeEfficTime;
            // The read types follow the constructor parameters; totalAmount is read with getFloat,
            // so the stored value comes back at float precision.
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
            final int _tmpClearQrCodeTime;
            _tmpClearQrCodeTime = _cursor.getInt(_cursorIndexOfClearQrCodeTime);
            _item = new QrCodeData(_tmpTicketType,_tmpCurrentPayway,_tmpQrcodeEfficTime,_tmpPaymentAccountsEffectime,_tmpQrCode,_tmpAppPrivatekey,_tmpUpdate_time,_tmpOfflineQRcodeTimes,_tmpTotalAmount,_tmpDiscount,_tmpTicketSecondType,_tmpTradeNo,_tmpTotalNumberOfTimes,_tmpRemain,_tmpTicketName,_tmpTicketExpireDate,_tmpClearQrCodeTime);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only on collection, since repeated emissions reuse it.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
