/*
 * Stores and reads user records in a single `user` table through Room, flattening each UserInfo,
 * with its nested Employee and CqMetroSign parts, into 32 columns and rebuilding them on read.
 * Every write method opens a transaction on the shared database, marks it successful only after
 * its statement runs, and ends it in a finally block, so an exception rolls the write back. The
 * two fixed statements, clear-all and integral update, are shared objects that are acquired before
 * each call and released afterwards. The column order in the insert and update SQL must match the
 * bind indices in the adapters, and reads rebuild objects by column name. getAllUser returns a
 * Flowable that runs the query again whenever Room reports a change to the USER table.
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

import valvavik.cocc.cocc_cdids.data.CqMetroSign;
import valvavik.cocc.cocc_cdids.data.Employee;
import valvavik.cocc.cocc_cdids.data.FreeLine;
import valvavik.cocc.cocc_cdids.data.FreeLineConverter;
import valvavik.cocc.cocc_cdids.data.UserInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements UserDao on top of the RoomDatabase passed to the constructor. All adapters and shared
 * statements are built once there and reused by every call.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database that owns the `user` table; each adapter and shared statement is bound to it, and
   * every transaction here begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Turns the Employee authority list into one string column and back. The same instance serves
   * both the insert/update binds and the cursor reads, so both directions use one format.
   */
  private final FreeLineConverter __freeLineConverter = new FreeLineConverter();

  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * Finds rows by mobile and currentPayway, not by userId.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  /**
   * Sets every column of rows found by mobile and currentPayway; the WHERE values are bound after
   * the 32 column values.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfo> __updateAdapterOfUserInfo;

  /**
   * Shared statement that deletes all rows; it must be released after each acquire so the next
   * call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfCleanAllUser;

  /**
   * Shared statement that changes one user's integral; it has the same acquire/release rule as the
   * clear-all statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIntegral;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // When a new row clashes with a unique or primary key, the old row is replaced instead of
        // the insert failing. The 32 placeholders take values in the order of the column list, and
        // bind uses indices 1 to 32 in that same order.
        return "INSERT OR REPLACE INTO `user`(`userId`,`avatar`,`nickname`,`gender`,`mobile`,`integral`,`isCertified`,`isBindTemperatureFace`,`currentPayway`,`isPassword`,`token`,`inviteCode`,`newInviteCode`,`otherInviteCode`,`isAllowedPublishNotice`,`wechatFreePaymentStatus`,`alipayFreePaymentStatus`,`accountType`,`isCivilizationSupervisor`,`isRegisterCqMetro`,`defaultCardType`,`isBindFace`,`isEnablePush`,`organization`,`staffCardNo`,`name`,`department`,`cardType`,`authorityList`,`cqwechatFreePaymentStatus`,`cqalipayFreePaymentStatus`,`cqcurrentPayway`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Each nullable string is checked first and bound with bindNull, so no null value is
        // passed to bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile());
        }
        // The integral is a primitive and cannot be null, so it is bound directly as a long.
        stmt.bindLong(6, value.getIntegral());
        final int _tmp;
        // Booleans are stored as 1 or 0. The reader treats any nonzero value as true.
        _tmp = value.isCertified() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBindTemperatureFace() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCurrentPayway());
        }
        final int _tmp_2;
        _tmp_2 = value.isPassword() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getToken());
        }
        if (value.getInviteCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInviteCode());
        }
        if (value.getNewInviteCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNewInviteCode());
        }
        if (value.getOtherInviteCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOtherInviteCode());
        }
        final int _tmp_3;
        _tmp_3 = value.isAllowedPublishNotice() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // Both payment statuses and the account type are primitive ints, bound with no null check.
        stmt.bindLong(16, value.getWechatFreePaymentStatus());
        stmt.bindLong(17, value.getAlipayFreePaymentStatus());
        stmt.bindLong(18, value.getAccountType());
        final int _tmp_4;
        _tmp_4 = value.isCivilizationSupervisor() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isRegisterCqMetro() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        if (value.getDefaultCardType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDefaultCardType());
        }
        final int _tmp_6;
        _tmp_6 = value.isBindFace() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEnablePush() ? 1 : 0;
        stmt.bindLong(23, _tmp_7);
        // Employee is stored flat in bind slots 24 to 29. A null Employee leaves all six slots
        // NULL.
        final Employee _tmpEmployees = value.getEmployees();
        if (_tmpEmployees != null) {
          if (_tmpEmployees.getOrganization() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpEmployees.getOrganization());
          }
          if (_tmpEmployees.getStaffCardNo() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpEmployees.getStaffCardNo());
          }
          if (_tmpEmployees.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpEmployees.getName());
          }
          if (_tmpEmployees.getDepartment() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpEmployees.getDepartment());
          }
          if (_tmpEmployees.getCardType() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpEmployees.getCardType());
          }
          // The authority list is stored as the converter's string. If the converter returns null,
          // the column is set to NULL.
          final String _tmp_8 = __freeLineConverter.arrayToString(_tmpEmployees.getAuthorityList());
          if (_tmp_8 == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp_8);
          }
        } else {
          // If there is no Employee, all six of its columns are NULL. getAllUser maps a row with
          // all six columns NULL back to a null Employee, so a missing Employee is kept across a
          // save and load.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
        }
        // CqMetroSign fills slots 30 to 32. Its column names carry a cq prefix so they stay apart
        // from the top-level wechat, alipay and payway columns of the same names.
        final CqMetroSign _tmpCqMetro = value.getCqMetro();
        if (_tmpCqMetro != null) {
          stmt.bindLong(30, _tmpCqMetro.getWechatFreePaymentStatus());
          stmt.bindLong(31, _tmpCqMetro.getAlipayFreePaymentStatus());
          if (_tmpCqMetro.getCurrentPayway() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpCqMetro.getCurrentPayway());
          }
        } else {
          // A null CqMetroSign writes three NULLs. getAllUser reads that back as null.
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose mobile and currentPayway both match. If either value is null,
        // the `= NULL` comparison is never true in SQL, so no row matches and the count returned
        // is 0.
        return "DELETE FROM `user` WHERE `mobile` = ? AND `currentPayway` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getMobile() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMobile());
        }
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrentPayway());
        }
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement with an exception instead of
        // replacing a row. The 32 SET placeholders come first, and the two WHERE placeholders are
        // 33 and 34.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`avatar` = ?,`nickname` = ?,`gender` = ?,`mobile` = ?,`integral` = ?,`isCertified` = ?,`isBindTemperatureFace` = ?,`currentPayway` = ?,`isPassword` = ?,`token` = ?,`inviteCode` = ?,`newInviteCode` = ?,`otherInviteCode` = ?,`isAllowedPublishNotice` = ?,`wechatFreePaymentStatus` = ?,`alipayFreePaymentStatus` = ?,`accountType` = ?,`isCivilizationSupervisor` = ?,`isRegisterCqMetro` = ?,`defaultCardType` = ?,`isBindFace` = ?,`isEnablePush` = ?,`organization` = ?,`staffCardNo` = ?,`name` = ?,`department` = ?,`cardType` = ?,`authorityList` = ?,`cqwechatFreePaymentStatus` = ?,`cqalipayFreePaymentStatus` = ?,`cqcurrentPayway` = ? WHERE `mobile` = ? AND `currentPayway` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Slots 1 to 32 are bound the same way as in the insertion adapter. Any change to the
        // column list must be made in both places.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile());
        }
        stmt.bindLong(6, value.getIntegral());
        final int _tmp;
        _tmp = value.isCertified() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBindTemperatureFace() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCurrentPayway());
        }
        final int _tmp_2;
        _tmp_2 = value.isPassword() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getToken());
        }
        if (value.getInviteCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInviteCode());
        }
        if (value.getNewInviteCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNewInviteCode());
        }
        if (value.getOtherInviteCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOtherInviteCode());
        }
        final int _tmp_3;
        _tmp_3 = value.isAllowedPublishNotice() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        stmt.bindLong(16, value.getWechatFreePaymentStatus());
        stmt.bindLong(17, value.getAlipayFreePaymentStatus());
        stmt.bindLong(18, value.getAccountType());
        final int _tmp_4;
        _tmp_4 = value.isCivilizationSupervisor() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isRegisterCqMetro() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        if (value.getDefaultCardType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDefaultCardType());
        }
        final int _tmp_6;
        _tmp_6 = value.isBindFace() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEnablePush() ? 1 : 0;
        stmt.bindLong(23, _tmp_7);
        final Employee _tmpEmployees = value.getEmployees();
        if (_tmpEmployees != null) {
          if (_tmpEmployees.getOrganization() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpEmployees.getOrganization());
          }
          if (_tmpEmployees.getStaffCardNo() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpEmployees.getStaffCardNo());
          }
          if (_tmpEmployees.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpEmployees.getName());
          }
          if (_tmpEmployees.getDepartment() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpEmployees.getDepartment());
          }
          if (_tmpEmployees.getCardType() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpEmployees.getCardType());
          }
          final String _tmp_8 = __freeLineConverter.arrayToString(_tmpEmployees.getAuthorityList());
          if (_tmp_8 == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp_8);
          }
        } else {
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
        }
        // Same CqMetroSign flattening as on insert: three values, or three NULLs if it is absent.
        final CqMetroSign _tmpCqMetro = value.getCqMetro();
        if (_tmpCqMetro != null) {
          stmt.bindLong(30, _tmpCqMetro.getWechatFreePaymentStatus());
          stmt.bindLong(31, _tmpCqMetro.getAlipayFreePaymentStatus());
          if (_tmpCqMetro.getCurrentPayway() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpCqMetro.getCurrentPayway());
          }
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
        // The WHERE values come from the same getters as columns 5 and 9. An object whose mobile
        // or payway was changed therefore targets rows that already hold the new values, not the
        // row it was loaded from.
        if (value.getMobile() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getMobile());
        }
        if (value.getCurrentPayway() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCurrentPayway());
        }
      }
    };
    this.__preparedStmtOfCleanAllUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row of the table. SQLite ignores case in table names, so USER names the
        // same table as `user`.
        final String _query = "DELETE FROM USER";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIntegral = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new integral and placeholder 2 is the userId to match.
        final String _query = "UPDATE user SET integral=? Where userId=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(UserInfo userInfo) {
    // Returns the row id of the inserted or replacing row. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UserInfo[] userInfo) {
    // The whole array is written in one transaction, so if any element fails, every row already
    // written in this batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUser(UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed. That is 0 when nothing matches the mobile and
      // payway pair, and more than 1 if several rows share it.
      int _total = __deletionAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // Returns how many rows were changed. It is 0 when no stored row has the object's current
      // mobile and payway.
      int _total = __updateAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void cleanAllUser() {
    // The statement is acquired before the transaction starts. It is released in finally, after
    // endTransaction, so it goes back to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanAllUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanAllUser.release(_stmt);
    }
  }

  @Override
  public void updateIntegral(int integral, String userId) {
    // Same acquire, transaction and release order as cleanAllUser. The values are bound again on
    // every call because the statement object is reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIntegral.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int integral is widened to long for binding. For example, 150 is bound as 150L.
      _stmt.bindLong(_argIndex, (long) integral);
      _argIndex = 2;
      // A null userId binds NULL, and `userId=NULL` matches no row, so the call changes nothing
      // and does not raise an error.
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIntegral.release(_stmt);
    }
  }

  @Override
  public Flowable<UserInfo[]> getAllUser() {
    final String _sql = "SELECT * FROM USER";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when the Flowable is subscribed to, and runs it again each time a
    // write to the USER table is reported. Subscribers get a new array after each change.
    return RxRoom.createFlowable(__db, new String[]{"USER"}, new Callable<UserInfo[]>() {
      @Override
      public UserInfo[] call() throws Exception {
        // The cursor is closed in finally once the array is built, even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per query, before the row loop, so SELECT
          // * does not depend on column order. A missing column throws instead of returning -1.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfIntegral = CursorUtil.getColumnIndexOrThrow(_cursor, "integral");
          final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
          final int _cursorIndexOfIsBindTemperatureFace = CursorUtil.getColumnIndexOrThrow(_cursor, "isBindTemperatureFace");
          final int _cursorIndexOfCurrentPayway = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPayway");
          final int _cursorIndexOfIsPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "isPassword");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCode");
          final int _cursorIndexOfNewInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "newInviteCode");
          final int _cursorIndexOfOtherInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "otherInviteCode");
          final int _cursorIndexOfIsAllowedPublishNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowedPublishNotice");
          final int _cursorIndexOfWechatFreePaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatFreePaymentStatus");
          final int _cursorIndexOfAlipayFreePaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayFreePaymentStatus");
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
          final int _cursorIndexOfIsCivilizationSupervisor = CursorUtil.getColumnIndexOrThrow(_cursor, "isCivilizationSupervisor");
          final int _cursorIndexOfIsRegisterCqMetro = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegisterCqMetro");
          final int _cursorIndexOfDefaultCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultCardType");
          final int _cursorIndexOfIsBindFace = CursorUtil.getColumnIndexOrThrow(_cursor, "isBindFace");
          final int _cursorIndexOfIsEnablePush = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnablePush");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfStaffCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCardNo");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfAuthorityList = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityList");
          // These cq-prefixed columns feed CqMetroSign. The _1 suffix separates them from the
          // top-level columns with matching names.
          final int _cursorIndexOfWechatFreePaymentStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cqwechatFreePaymentStatus");
          final int _cursorIndexOfAlipayFreePaymentStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cqalipayFreePaymentStatus");
          final int _cursorIndexOfCurrentPayway_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cqcurrentPayway");
          // The array is sized from the row count before iterating, and each row fills the next
          // slot. An empty table gives a zero-length array, not null.
          final UserInfo[] _result = new UserInfo[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final UserInfo _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            final int _tmpIntegral;
            _tmpIntegral = _cursor.getInt(_cursorIndexOfIntegral);
            final boolean _tmpIsCertified;
            final int _tmp;
            // Any nonzero stored value becomes true. For example, 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
            _tmpIsCertified = _tmp != 0;
            final boolean _tmpIsBindTemperatureFace;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBindTemperatureFace);
            _tmpIsBindTemperatureFace = _tmp_1 != 0;
            final String _tmpCurrentPayway;
            _tmpCurrentPayway = _cursor.getString(_cursorIndexOfCurrentPayway);
            final boolean _tmpIsPassword;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPassword);
            _tmpIsPassword = _tmp_2 != 0;
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final String _tmpInviteCode;
            _tmpInviteCode = _cursor.getString(_cursorIndexOfInviteCode);
            final String _tmpNewInviteCode;
            _tmpNewInviteCode = _cursor.getString(_cursorIndexOfNewInviteCode);
            final String _tmpOtherInviteCode;
            _tmpOtherInviteCode = _cursor.getString(_cursorIndexOfOtherInviteCode);
            final boolean _tmpIsAllowedPublishNotice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAllowedPublishNotice);
            _tmpIsAllowedPublishNotice = _tmp_3 != 0;
            final int _tmpWechatFreePaymentStatus;
            _tmpWechatFreePaymentStatus = _cursor.getInt(_cursorIndexOfWechatFreePaymentStatus);
            final int _tmpAlipayFreePaymentStatus;
            _tmpAlipayFreePaymentStatus = _cursor.getInt(_cursorIndexOfAlipayFreePaymentStatus);
            final int _tmpAccountType;
            _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
            final boolean _tmpIsCivilizationSupervisor;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsCivilizationSupervisor);
            _tmpIsCivilizationSupervisor = _tmp_4 != 0;
            final boolean _tmpIsRegisterCqMetro;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsRegisterCqMetro);
            _tmpIsRegisterCqMetro = _tmp_5 != 0;
            final String _tmpDefaultCardType;
            _tmpDefaultCardType = _cursor.getString(_cursorIndexOfDefaultCardType);
            final boolean _tmpIsBindFace;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsBindFace);
            _tmpIsBindFace = _tmp_6 != 0;
            final boolean _tmpIsEnablePush;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsEnablePush);
            _tmpIsEnablePush = _tmp_7 != 0;
            final Employee _tmpEmployees;
            // Employee is null only when all six of its columns are NULL. If even one column, such
            // as name, holds a value, an Employee is built and the other fields are null.
            if (_cursor.isNull(_cursorIndexOfOrganization) && _cursor.isNull(_cursorIndexOfStaffCardNo) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfCardType) && _cursor.isNull(_cursorIndexOfAuthorityList)) {
              _tmpEmployees = null;
            } else {
              final String _tmpOrganization;
              _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
              final String _tmpStaffCardNo;
              _tmpStaffCardNo = _cursor.getString(_cursorIndexOfStaffCardNo);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpDepartment;
              _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
              final String _tmpCardType;
              _tmpCardType = _cursor.getString(_cursorIndexOfCardType);
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfAuthorityList);
              final ArrayList<FreeLine> _tmpAuthorityList;
              // The stored string is turned back into a FreeLine list. When the column is NULL,
              // the converter receives null.
              _tmpAuthorityList = __freeLineConverter.stringToArray(_tmp_8);
              _tmpEmployees = new Employee(_tmpOrganization,_tmpStaffCardNo,_tmpName,_tmpDepartment,_tmpCardType,_tmpAuthorityList);
            }
            final CqMetroSign _tmpCqMetro;
            // Same rule for CqMetroSign over its three columns. A row with only cqcurrentPayway
            // set still produces a CqMetroSign, with both statuses read by getInt from NULL
            // columns.
            if (_cursor.isNull(_cursorIndexOfWechatFreePaymentStatus_1) && _cursor.isNull(_cursorIndexOfAlipayFreePaymentStatus_1) && _cursor.isNull(_cursorIndexOfCurrentPayway_1)) {
              _tmpCqMetro = null;
            } else {
              final int _tmpWechatFreePaymentStatus_1;
              _tmpWechatFreePaymentStatus_1 = _cursor.getInt(_cursorIndexOfWechatFreePaymentStatus_1);
              final int _tmpAlipayFreePaymentStatus_1;
              _tmpAlipayFreePaymentStatus_1 = _cursor.getInt(_cursorIndexOfAlipayFreePaymentStatus_1);
              final String _tmpCurrentPayway_1;
              _tmpCurrentPayway_1 = _cursor.getString(_cursorIndexOfCurrentPayway_1);
              _tmpCqMetro = new CqMetroSign(_tmpWechatFreePaymentStatus_1,_tmpAlipayFreePaymentStatus_1,_tmpCurrentPayway_1);
            }
            // The constructor takes arguments in a different order from the columns. Employee
            // comes after isAllowedPublishNotice, and CqMetroSign after isRegisterCqMetro. Any
            // edit must follow the UserInfo parameter order, not the column order.
            _item = new UserInfo(_tmpUserId,_tmpAvatar,_tmpNickname,_tmpGender,_tmpMobile,_tmpIntegral,_tmpIsCertified,_tmpIsBindTemperatureFace,_tmpCurrentPayway,_tmpIsPassword,_tmpToken,_tmpInviteCode,_tmpNewInviteCode,_tmpOtherInviteCode,_tmpIsAllowedPublishNotice,_tmpEmployees,_tmpWechatFreePaymentStatus,_tmpAlipayFreePaymentStatus,_tmpAccountType,_tmpIsCivilizationSupervisor,_tmpIsRegisterCqMetro,_tmpCqMetro,_tmpDefaultCardType,_tmpIsBindFace,_tmpIsEnablePush);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays acquired while the Flowable can still run the callable again. It
        // is handed back to Room's pool only when the callable is finalized, because releasing it
        // after the first run would leave later reruns without a statement.
        _statement.release();
      }
    });
  }
}
