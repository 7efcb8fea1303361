/*
 * Persists notification rows in SQLite through Room. The constructor builds one insert adapter and
 * three reusable write statements, all bound to the shared database. Each write method runs its
 * statement inside a transaction through RoomCalls.execute with the caller's Completion.
 * getAllNotifications returns a Stream whose callable queries the notifications table and maps
 * every cursor row to a NotificationEntity. The column order used when binding the insert and the
 * column names used when reading rows must describe the same table, so a schema change needs edits
 * in both places.
 */
package com.landetix.data.local.dao;

import flow.Stream;

import sqlite.BoundStatement;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.landetix.data.local.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import roomutils.ColumnLookup;
import roomutils.QueryRunner;
import roomutils.RoomCalls;

import base.VoidResult;

import callbacks.Completion;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  // Shared database that every statement, transaction and query in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

  // A SharedSQLiteStatement compiles its SQL once and hands it out through acquire/release, so
  // every use below releases it in a finally block to keep it reusable.
  private final SharedSQLiteStatement __preparedStmtOfMarkAsRead;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllAsRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public NotificationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE overwrites any existing row that conflicts on a unique key instead of
        // failing. nullif(?, 0) writes NULL for an id of 0, so an entity built with id 0 does not
        // target a row with id 0.
        return "INSERT OR REPLACE INTO `notifications` (`id`,`title`,`body`,`type`,`action`,`etchingId`,`receivedAt`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final BoundStatement statement,
          @NonNull final NotificationEntity entity) {
        // Placeholder order follows the column list in createQuery: id, title, body, type, action,
        // etchingId, receivedAt, isRead.
        statement.bindLong(entity.getId(), 1);
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getBody());
        // type, action and etchingId may be null and are then bound as SQL NULL; title and body
        // are bound without a null check.
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getAction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAction());
        }
        if (entity.getEtchingId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEtchingId());
        }
        statement.bindLong(entity.getReceivedAt(), 7);
        // The boolean is stored as an integer, 1 for read and 0 for unread, which matches the
        // nonzero test used when rows are read back.
        statement.bindLong(entity.isRead() ? 1L : 0L, 8);
      }
    };
    this.__preparedStmtOfMarkAsRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE notifications SET isRead = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllAsRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE notifications SET isRead = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM notifications WHERE receivedAt < ?";
        return _query;
      }
    };
  }

  // No type converters are needed because every column maps directly to an int, long, String or
  // boolean.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final NotificationEntity notification,
      final Completion<? super VoidResult> $completion) {
    return RoomCalls.execute(__db, new Callable<VoidResult>() {
      @Override
      @NonNull
      public VoidResult call() throws Exception {
        // The insert runs in its own transaction, and setTransactionSuccessful must come before
        // endTransaction or the write is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotificationEntity.insert(notification);
          __db.setTransactionSuccessful();
          return VoidResult.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object markAsRead(final int id, final Completion<? super VoidResult> $completion) {
    return RoomCalls.execute(__db, new Callable<VoidResult>() {
      @Override
      @NonNull
      public VoidResult call() throws Exception {
        final BoundStatement _stmt = __preparedStmtOfMarkAsRead.acquire();
        // The id is bound before the transaction opens. If no row has that id, the update changes
        // nothing and still completes normally.
        _stmt.bindLong(id, 1);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return VoidResult.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The release is in the outer finally, so the statement returns for reuse even if the
          // update or the transaction throws.
          __preparedStmtOfMarkAsRead.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets isRead to 1 on every row, so there is nothing to bind; on an empty table the update is a
  // no-op.
  @Override
  public Object markAllAsRead(final Completion<? super VoidResult> $completion) {
    return RoomCalls.execute(__db, new Callable<VoidResult>() {
      @Override
      @NonNull
      public VoidResult call() throws Exception {
        final BoundStatement _stmt = __preparedStmtOfMarkAllAsRead.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return VoidResult.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkAllAsRead.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOlderThan(final long timestamp, final Completion<? super VoidResult> $completion) {
    return RoomCalls.execute(__db, new Callable<VoidResult>() {
      @Override
      @NonNull
      public VoidResult call() throws Exception {
        final BoundStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        // The comparison is strict: with a timestamp of 1000, a row received at 999 is deleted and
        // a row received at exactly 1000 is kept.
        _stmt.bindLong(timestamp, 1);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return VoidResult.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Stream getAllNotifications() {
    // Rows come newest first, ordered by receivedAt descending.
    final String _sql = "SELECT * FROM notifications ORDER BY receivedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(0, _sql);
    // The table-name array names the table this stream is tied to. Each time the callable runs, it
    // builds the whole list from a fresh cursor.
    return RoomCalls.createFlow(__db, new String[] {"notifications"}, new Callable<List<NotificationEntity>>() {
      @Override
      @NonNull
      public List<NotificationEntity> call() throws Exception {
        final Cursor _cursor = QueryRunner.query(__db, _statement);
        try {
          // Column indices are resolved by name once per cursor, before the loop. indexOrThrow
          // fails fast when a column is missing instead of reading the wrong index.
          final int _cursorIndexOfId = ColumnLookup.indexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = ColumnLookup.indexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = ColumnLookup.indexOrThrow(_cursor, "body");
          final int _cursorIndexOfType = ColumnLookup.indexOrThrow(_cursor, "type");
          final int _cursorIndexOfAction = ColumnLookup.indexOrThrow(_cursor, "action");
          final int _cursorIndexOfEtchingId = ColumnLookup.indexOrThrow(_cursor, "etchingId");
          final int _cursorIndexOfReceivedAt = ColumnLookup.indexOrThrow(_cursor, "receivedAt");
          final int _cursorIndexOfIsRead = ColumnLookup.indexOrThrow(_cursor, "isRead");
          // The list is presized to the row count, and an empty table yields an empty list, not
          // null.
          final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NotificationEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpType;
            // Nullable columns are checked with isNull first, so a NULL type, action or etchingId
            // becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final String _tmpEtchingId;
            if (_cursor.isNull(_cursorIndexOfEtchingId)) {
              _tmpEtchingId = null;
            } else {
              _tmpEtchingId = _cursor.getString(_cursorIndexOfEtchingId);
            }
            final long _tmpReceivedAt;
            _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // Any nonzero stored value reads as true, so 1 maps to read and 0 maps to unread.
            _tmpIsRead = _tmp != 0;
            _item = new NotificationEntity(_tmpId,_tmpTitle,_tmpBody,_tmpType,_tmpAction,_tmpEtchingId,_tmpReceivedAt,_tmpIsRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is released even if a column lookup or a row
          // read throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.g();
      }
    });
  }
}
