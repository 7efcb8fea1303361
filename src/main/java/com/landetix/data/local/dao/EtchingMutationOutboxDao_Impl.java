/*
 * Stores and reads outbox rows of etching mutations in the etching_mutation_outbox table through
 * one Room database handle. The three write methods (insert, update, deleteById) each run a single
 * statement inside a transaction through CoroutinesRoom.execute with its transaction flag set. The
 * seven read methods run a SELECT * without a transaction and build an EtchingMutationOutboxEntity
 * from each row, column by column. The insert adapter, the update adapter and every reader all
 * handle the same 21 columns, so a column added to the entity must be added to all of them
 * together. All five list readers return rows in ascending id order, and two of them keep only
 * rows whose status is PENDING, SENDING, RETRYABLE, RETRYABLE_ERROR or REAUTH_REQUIRED.
 */
package com.landetix.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landetix.data.local.entity.EtchingMutationOutboxEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked and deprecation warnings for the whole class, so a real warning of either
 * kind raised by new code here will not show up either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EtchingMutationOutboxDao_Impl implements EtchingMutationOutboxDao {
  // The database that every adapter, shared statement and query in this class is built on; readers
  // pass it to DBUtil.query and writers use it to open and close their transactions.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every call to insert; it holds the INSERT
  // statement text and the rule for binding an entity's 21 fields to it.
  private final EntityInsertionAdapter<EtchingMutationOutboxEntity> __insertionAdapterOfEtchingMutationOutboxEntity;

  // Used only by update; it holds the UPDATE statement and binds the entity's fields plus its id a
  // second time, for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<EtchingMutationOutboxEntity> __updateAdapterOfEtchingMutationOutboxEntity;

  // A single prepared DELETE that deleteById borrows with acquire and must hand back with release,
  // so the one compiled statement can serve later calls instead of being prepared again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Builds the two adapters and the shared delete statement up front; none of them touches the
  // database here, because their SQL is compiled only when first used.
  public EtchingMutationOutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter; createQuery supplies the SQL and bind fills its 21 placeholders for one
    // entity at a time.
    this.__insertionAdapterOfEtchingMutationOutboxEntity = new EntityInsertionAdapter<EtchingMutationOutboxEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) sends an id of 0 to the table as NULL, which lets the database choose the
        // key, while any other id is written as given. OR REPLACE means that a row that clashes
        // with the new one on its key or on any unique column is deleted first and the new row
        // takes its place, so inserting an entity whose id already exists overwrites that row
        // rather than failing.
        return "INSERT OR REPLACE INTO `etching_mutation_outbox` (`id`,`localEtchingId`,`remoteEtchingId`,`mutationId`,`expectedRevision`,`changesJson`,`baseSnapshotJson`,`localFormRevisionAtCreation`,`status`,`attempts`,`lastHttpStatus`,`lastBusinessCode`,`decisionRecorded`,`responseBodyJson`,`backendOrigin`,`organizationId`,`actorUserId`,`deviceAndroidId`,`deviceSessionId`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions follow the column list above: index 1 is id, 2 is localEtchingId,
      // and so on up to 21 for updatedAt. Reordering either the list or these calls without the
      // other would write values into the wrong columns.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EtchingMutationOutboxEntity entity) {
        // The id is bound even for a new entity; an entity built with id 0 turns into NULL through
        // the nullif in the SQL, so the table assigns its key.
        statement.bindLong(1, entity.getId());
        // localEtchingId is an int on the entity and is widened to a long here, which the column
        // stores unchanged.
        statement.bindLong(2, entity.getLocalEtchingId());
        statement.bindLong(3, entity.getRemoteEtchingId());
        // These string fields are bound with no null check, so each getter must return a value;
        // only the four fields tested further down may be null.
        statement.bindString(4, entity.getMutationId());
        statement.bindString(5, entity.getExpectedRevision());
        statement.bindString(6, entity.getChangesJson());
        statement.bindString(7, entity.getBaseSnapshotJson());
        statement.bindLong(8, entity.getLocalFormRevisionAtCreation());
        statement.bindString(9, entity.getStatus());
        statement.bindLong(10, entity.getAttempts());
        // lastHttpStatus is a nullable Integer: null is written as SQL NULL, and a value such as
        // 404 is unboxed and stored as the integer 404.
        if (entity.getLastHttpStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getLastHttpStatus());
        }
        // A missing business code is stored as NULL, not as an empty string, so readers can tell
        // "no code yet" apart from any code text.
        if (entity.getLastBusinessCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLastBusinessCode());
        }
        // SQLite has no boolean type, so decisionRecorded is written as 1 for true and 0 for
        // false; the readers turn any non-zero value back into true.
        final int _tmp = entity.getDecisionRecorded() ? 1 : 0;
        statement.bindLong(13, _tmp);
        // The response body may be absent and is then stored as NULL; otherwise the JSON text is
        // written as it stands.
        if (entity.getResponseBodyJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getResponseBodyJson());
        }
        // backendOrigin, organizationId, actorUserId and deviceAndroidId are bound here and later
        // matched as a group by getPendingForNamespace, so the values written here decide which of
        // its queries will find this row.
        statement.bindString(15, entity.getBackendOrigin());
        statement.bindLong(16, entity.getOrganizationId());
        statement.bindLong(17, entity.getActorUserId());
        statement.bindString(18, entity.getDeviceAndroidId());
        // deviceSessionId is the only one of the device fields that may be null; deviceAndroidId
        // just above is bound without a check.
        if (entity.getDeviceSessionId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDeviceSessionId());
        }
        // Both timestamps are stored as text exactly as the entity holds them; nothing in this
        // class parses or compares them.
        statement.bindString(20, entity.getCreatedAt());
        statement.bindString(21, entity.getUpdatedAt());
      }
    };
    // The update adapter matches a row by id; handle returns how many rows changed, a count that
    // update does not use.
    this.__updateAdapterOfEtchingMutationOutboxEntity = new EntityDeletionOrUpdateAdapter<EtchingMutationOutboxEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception and undo its
        // change, instead of replacing or skipping rows. Because id is both set and used in the
        // WHERE clause from the same getter, the row keeps its key; if no row has that id, nothing
        // is updated and no error is raised.
        return "UPDATE OR ABORT `etching_mutation_outbox` SET `id` = ?,`localEtchingId` = ?,`remoteEtchingId` = ?,`mutationId` = ?,`expectedRevision` = ?,`changesJson` = ?,`baseSnapshotJson` = ?,`localFormRevisionAtCreation` = ?,`status` = ?,`attempts` = ?,`lastHttpStatus` = ?,`lastBusinessCode` = ?,`decisionRecorded` = ?,`responseBodyJson` = ?,`backendOrigin` = ?,`organizationId` = ?,`actorUserId` = ?,`deviceAndroidId` = ?,`deviceSessionId` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EtchingMutationOutboxEntity entity) {
        // Indexes 1 to 21 follow the SET list and mirror the insert adapter's binding order; index
        // 22 belongs to the WHERE clause.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getLocalEtchingId());
        statement.bindLong(3, entity.getRemoteEtchingId());
        statement.bindString(4, entity.getMutationId());
        statement.bindString(5, entity.getExpectedRevision());
        statement.bindString(6, entity.getChangesJson());
        statement.bindString(7, entity.getBaseSnapshotJson());
        statement.bindLong(8, entity.getLocalFormRevisionAtCreation());
        statement.bindString(9, entity.getStatus());
        // attempts is written straight from the entity; this class never changes it, so any
        // counting of attempts happens in the caller before update.
        statement.bindLong(10, entity.getAttempts());
        if (entity.getLastHttpStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getLastHttpStatus());
        }
        if (entity.getLastBusinessCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLastBusinessCode());
        }
        // The same 1/0 encoding as on insert, so a row written by either adapter reads back the
        // same way.
        final int _tmp = entity.getDecisionRecorded() ? 1 : 0;
        statement.bindLong(13, _tmp);
        if (entity.getResponseBodyJson() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getResponseBodyJson());
        }
        statement.bindString(15, entity.getBackendOrigin());
        statement.bindLong(16, entity.getOrganizationId());
        statement.bindLong(17, entity.getActorUserId());
        statement.bindString(18, entity.getDeviceAndroidId());
        if (entity.getDeviceSessionId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDeviceSessionId());
        }
        statement.bindString(20, entity.getCreatedAt());
        statement.bindString(21, entity.getUpdatedAt());
        // The id is bound again for WHERE `id` = ?; with a different value here the statement
        // would rewrite some other row, or none, and could move this row's key.
        statement.bindLong(22, entity.getId());
      }
    };
    // The shared statement for deleteById; it deletes by id alone, without the outbox's status or
    // any other column.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The table name appears here without backquotes, unlike in the adapter statements; both
        // forms name the same table.
        final String _query = "DELETE FROM etching_mutation_outbox WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns the key of the written row as a Long. With an id of 0 this is the key the table chose,
  // which the caller needs in order to find the row again by id later.
  @Override
  public Object insert(final EtchingMutationOutboxEntity mutation,
      final Continuation<? super Long> $completion) {
    // The true argument asks CoroutinesRoom.execute to run the callable as a write with a
    // transaction, off the caller's thread, and to resume the coroutine with its result or its
    // exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The transaction is begun before the try, so the finally block only ends a transaction
        // that was actually started.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter's bind method and runs the
          // INSERT OR REPLACE, returning the row id that SQLite reports for the written row.
          final Long _result = __insertionAdapterOfEtchingMutationOutboxEntity.insertAndReturnId(mutation);
          // Marks the transaction as successful; if the insert throws, this line is skipped and
          // endTransaction rolls the change back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Commits if setTransactionSuccessful ran and rolls back otherwise; it runs on every
          // path, so the database is never left inside an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes every column of the entity over the row with the same id, so a caller who changes one
  // field must pass a fully filled entity or the other columns are overwritten with whatever it
  // holds.
  @Override
  public Object update(final EtchingMutationOutboxEntity mutation,
      final Continuation<? super Unit> $completion) {
    // Callable<Unit> returns Unit.INSTANCE, which is how a suspend function with no result
    // finishes when written in Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE once; an exception from it skips
          // setTransactionSuccessful, so the transaction is rolled back in the finally block.
          __updateAdapterOfEtchingMutationOutboxEntity.handle(mutation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Ends the transaction on both the success path and the failure path, committing only
          // when the step above completed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row with this id and nothing else; an id that matches no row deletes nothing and
  // is not an error.
  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Borrows the shared DELETE statement before the transaction starts; its release below
        // sits in an outer finally so the statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // The single placeholder is filled at index 1, the only argument in DELETE ... WHERE id =
        // ?.
        _stmt.bindLong(_argIndex, id);
        try {
          // The transaction is opened inside the outer try, so a failure while opening it still
          // reaches the release of the statement.
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of deleted rows, 0 or 1 for an id match; the
            // count is discarded, so callers cannot tell whether a row existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Gives the statement back to the shared slot; without this, later calls would have to
          // compile a fresh statement each time.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads the whole outbox in ascending id order, including rows in any status; an empty table
  // gives an empty list rather than null.
  @Override
  public Object getAll(
      final Continuation<? super List<EtchingMutationOutboxEntity>> $completion) {
    // ORDER BY id ASC fixes the order of the result, which SQLite does not otherwise promise; with
    // ids 7, 3 and 12 in the table the list comes back as 3, 7, 12.
    final String _sql = "SELECT * FROM etching_mutation_outbox ORDER BY id ASC";
    // Takes a pooled query object with room for 0 arguments; it is handed back by release in the
    // finally block below once the rows are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false means the read runs without a transaction; the cancellation signal is passed to
    // execute alongside the callable.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EtchingMutationOutboxEntity>>() {
      @Override
      @NonNull
      public List<EtchingMutationOutboxEntity> call() throws Exception {
        // The two trailing arguments ask for no row-count pass over the cursor and pass no
        // cancellation signal to the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the order of columns
          // in SELECT * does not matter; a missing column makes getColumnIndexOrThrow throw at
          // once instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // The list is sized to the cursor's row count, so it does not need to grow while rows
          // are added.
          final List<EtchingMutationOutboxEntity> _result = new ArrayList<EtchingMutationOutboxEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and does not
          // run at all on an empty result.
          while (_cursor.moveToNext()) {
            final EtchingMutationOutboxEntity _item;
            final long _tmpId;
            // Column values are copied into locals first and then passed together to the entity
            // constructor, whose argument order must match the order used here.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            // localEtchingId is read with getInt, matching the int the entity uses; a stored value
            // outside the int range would not come back unchanged.
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            // Checking isNull first keeps a NULL apart from a real number: getInt on a NULL column
            // gives 0, which would otherwise look like a stored status of 0.
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            // decisionRecorded comes back as an int and is turned into a boolean on the next line,
            // the reverse of the 1/0 written by the adapters.
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            // The device session id is the last nullable column; NULL becomes a null String and
            // any stored text is returned unchanged.
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // All 21 values go into the constructor in column order; a new column must be added
            // here, in the adapters and in every other reader.
            _item = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          // Returned only after the cursor has been walked to the end, so the list is complete and
          // does not depend on the cursor staying open.
          return _result;
        } finally {
          // Closing the cursor frees its window memory; doing it in finally means a failure while
          // mapping a row still closes it.
          _cursor.close();
          // Returns the pooled query object once the read has finished, on both success and
          // failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one outbox row by its key and resolves to null when no row has that id.
  @Override
  public Object getById(final long id, final Continuation<? super EtchingMutationOutboxEntity> $completion) {
    // LIMIT 1 stops SQLite after the first match; with id as the lookup key there should be at
    // most one such row anyway.
    final String _sql = "SELECT * FROM etching_mutation_outbox WHERE id = ? LIMIT 1";
    // One argument slot is reserved for the id placeholder, which is bound on the caller's thread
    // before the read is scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long into slot 1 before execute runs, so the query is fully prepared
    // when the callable opens the cursor.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EtchingMutationOutboxEntity>() {
      @Override
      @Nullable
      public EtchingMutationOutboxEntity call() throws Exception {
        // Opens the cursor on the background thread that CoroutinesRoom.execute chose, not on the
        // thread that called getById.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final EtchingMutationOutboxEntity _result;
          // moveToFirst returns false on an empty result, which sends control to the else branch
          // and yields null instead of an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // Builds the single entity from the first row, with the same column mapping that the
            // list readers use.
            _result = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
            // No row with that id: null is the result, as the Nullable annotation on call allows.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds an outbox row by its mutationId text instead of by its key, resolving to null when none
  // matches.
  @Override
  public Object getByMutationId(final String mutationId,
      final Continuation<? super EtchingMutationOutboxEntity> $completion) {
    // There is no ORDER BY here, so if several rows shared a mutationId, which one LIMIT 1 returns
    // would not be fixed by this query.
    final String _sql = "SELECT * FROM etching_mutation_outbox WHERE mutationId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The mutationId is bound as text with bindString; the match is an SQL equality on the stored
    // string.
    _statement.bindString(_argIndex, mutationId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EtchingMutationOutboxEntity>() {
      @Override
      @Nullable
      public EtchingMutationOutboxEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final EtchingMutationOutboxEntity _result;
          // Reads only the first row the cursor offers; any later match is ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _result = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
            // No row carries that mutationId, so the caller gets null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the rows for one local etching whose status is in the active set, oldest id first;
  // rows with any other status, or for other etchings, are left out.
  @Override
  public Object getActiveForLocalEtchingId(final int localEtchingId,
      final Continuation<? super List<EtchingMutationOutboxEntity>> $completion) {
    // Only the five status strings listed in the IN clause count as active; a status written with
    // different spelling or letter case would not match any of them and would be left out.
    final String _sql = "SELECT * FROM etching_mutation_outbox WHERE localEtchingId = ? AND status IN ('PENDING', 'SENDING', 'RETRYABLE', 'RETRYABLE_ERROR', 'REAUTH_REQUIRED') ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound with bindLong, which widens it without changing the value.
    _statement.bindLong(_argIndex, localEtchingId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EtchingMutationOutboxEntity>>() {
      @Override
      @NonNull
      public List<EtchingMutationOutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // An empty list, not null, is the result when the etching has no active rows.
          final List<EtchingMutationOutboxEntity> _result = new ArrayList<EtchingMutationOutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EtchingMutationOutboxEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            // Each returned row has localEtchingId equal to the argument, since the WHERE clause
            // filtered on it.
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every row for one local etching in ascending id order, whatever its status, unlike
  // getActiveForLocalEtchingId which keeps only active statuses.
  @Override
  public Object getByLocalEtchingId(final int localEtchingId,
      final Continuation<? super List<EtchingMutationOutboxEntity>> $completion) {
    // The same filter as the active-row query but with no status clause, so finished or failed
    // rows are included as well.
    final String _sql = "SELECT * FROM etching_mutation_outbox WHERE localEtchingId = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localEtchingId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EtchingMutationOutboxEntity>>() {
      @Override
      @NonNull
      public List<EtchingMutationOutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<EtchingMutationOutboxEntity> _result = new ArrayList<EtchingMutationOutboxEntity>(_cursor.getCount());
          // An etching with no outbox rows leaves the loop body unrun and gives an empty list.
          while (_cursor.moveToNext()) {
            final EtchingMutationOutboxEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every row that refers to one remote etching id, in any status and ascending id order.
  @Override
  public Object getByRemoteEtchingId(final long remoteEtchingId,
      final Continuation<? super List<EtchingMutationOutboxEntity>> $completion) {
    // Matches on remoteEtchingId alone, so rows from different local etchings that share a remote
    // id are all returned together.
    final String _sql = "SELECT * FROM etching_mutation_outbox WHERE remoteEtchingId = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The remote id is a long on both sides, so it is bound with bindLong and no conversion takes
    // place.
    _statement.bindLong(_argIndex, remoteEtchingId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EtchingMutationOutboxEntity>>() {
      @Override
      @NonNull
      public List<EtchingMutationOutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<EtchingMutationOutboxEntity> _result = new ArrayList<EtchingMutationOutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EtchingMutationOutboxEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            // The remote id is read back as a long, keeping the full 64-bit value stored by the
            // adapters.
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the active rows for one combination of backend origin, organization, actor and device,
  // oldest id first; a row that differs from the arguments in any one of the four is left out.
  @Override
  public Object getPendingForNamespace(final String backendOrigin, final long organizationId,
      final long actorUserId, final String deviceAndroidId,
      final Continuation<? super List<EtchingMutationOutboxEntity>> $completion) {
    // The SQL keeps its line breaks and indentation; SQLite ignores that whitespace. The status
    // list is the same as in getActiveForLocalEtchingId, so both queries agree on which rows count
    // as active.
    final String _sql = "\n"
            + "        SELECT * FROM etching_mutation_outbox \n"
            + "        WHERE backendOrigin = ? \n"
            + "          AND organizationId = ? \n"
            + "          AND actorUserId = ? \n"
            + "          AND deviceAndroidId = ? \n"
            + "          AND status IN ('PENDING', 'SENDING', 'RETRYABLE', 'RETRYABLE_ERROR', 'REAUTH_REQUIRED')\n"
            + "        ORDER BY id ASC\n"
            + "    ";
    // Four argument slots, filled in the order the placeholders appear in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Slot 1 takes backendOrigin, slots 2 and 3 the two numeric ids and slot 4 deviceAndroidId;
    // binding them in another order would compare each value against the wrong column.
    _statement.bindString(_argIndex, backendOrigin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, organizationId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, actorUserId);
    _argIndex = 4;
    // deviceAndroidId is bound as text and compared by equality, so only rows stored with exactly
    // that string match.
    _statement.bindString(_argIndex, deviceAndroidId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // This read also runs without a transaction, so rows written by another call while it runs may
    // or may not appear in the result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EtchingMutationOutboxEntity>>() {
      @Override
      @NonNull
      public List<EtchingMutationOutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEtchingId");
          final int _cursorIndexOfRemoteEtchingId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteEtchingId");
          final int _cursorIndexOfMutationId = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationId");
          final int _cursorIndexOfExpectedRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedRevision");
          final int _cursorIndexOfChangesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "changesJson");
          final int _cursorIndexOfBaseSnapshotJson = CursorUtil.getColumnIndexOrThrow(_cursor, "baseSnapshotJson");
          final int _cursorIndexOfLocalFormRevisionAtCreation = CursorUtil.getColumnIndexOrThrow(_cursor, "localFormRevisionAtCreation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHttpStatus");
          final int _cursorIndexOfLastBusinessCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBusinessCode");
          final int _cursorIndexOfDecisionRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionRecorded");
          final int _cursorIndexOfResponseBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyJson");
          final int _cursorIndexOfBackendOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "backendOrigin");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfDeviceAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAndroidId");
          final int _cursorIndexOfDeviceSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSessionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // With no active rows for this combination, the list comes back empty rather than null.
          final List<EtchingMutationOutboxEntity> _result = new ArrayList<EtchingMutationOutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EtchingMutationOutboxEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLocalEtchingId;
            _tmpLocalEtchingId = _cursor.getInt(_cursorIndexOfLocalEtchingId);
            final long _tmpRemoteEtchingId;
            _tmpRemoteEtchingId = _cursor.getLong(_cursorIndexOfRemoteEtchingId);
            final String _tmpMutationId;
            _tmpMutationId = _cursor.getString(_cursorIndexOfMutationId);
            final String _tmpExpectedRevision;
            _tmpExpectedRevision = _cursor.getString(_cursorIndexOfExpectedRevision);
            final String _tmpChangesJson;
            _tmpChangesJson = _cursor.getString(_cursorIndexOfChangesJson);
            final String _tmpBaseSnapshotJson;
            _tmpBaseSnapshotJson = _cursor.getString(_cursorIndexOfBaseSnapshotJson);
            final long _tmpLocalFormRevisionAtCreation;
            _tmpLocalFormRevisionAtCreation = _cursor.getLong(_cursorIndexOfLocalFormRevisionAtCreation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final Integer _tmpLastHttpStatus;
            if (_cursor.isNull(_cursorIndexOfLastHttpStatus)) {
              _tmpLastHttpStatus = null;
            } else {
              _tmpLastHttpStatus = _cursor.getInt(_cursorIndexOfLastHttpStatus);
            }
            final String _tmpLastBusinessCode;
            if (_cursor.isNull(_cursorIndexOfLastBusinessCode)) {
              _tmpLastBusinessCode = null;
            } else {
              _tmpLastBusinessCode = _cursor.getString(_cursorIndexOfLastBusinessCode);
            }
            final boolean _tmpDecisionRecorded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDecisionRecorded);
            _tmpDecisionRecorded = _tmp != 0;
            final String _tmpResponseBodyJson;
            if (_cursor.isNull(_cursorIndexOfResponseBodyJson)) {
              _tmpResponseBodyJson = null;
            } else {
              _tmpResponseBodyJson = _cursor.getString(_cursorIndexOfResponseBodyJson);
            }
            final String _tmpBackendOrigin;
            _tmpBackendOrigin = _cursor.getString(_cursorIndexOfBackendOrigin);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpActorUserId;
            _tmpActorUserId = _cursor.getLong(_cursorIndexOfActorUserId);
            final String _tmpDeviceAndroidId;
            _tmpDeviceAndroidId = _cursor.getString(_cursorIndexOfDeviceAndroidId);
            final String _tmpDeviceSessionId;
            if (_cursor.isNull(_cursorIndexOfDeviceSessionId)) {
              _tmpDeviceSessionId = null;
            } else {
              _tmpDeviceSessionId = _cursor.getString(_cursorIndexOfDeviceSessionId);
            }
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new EtchingMutationOutboxEntity(_tmpId,_tmpLocalEtchingId,_tmpRemoteEtchingId,_tmpMutationId,_tmpExpectedRevision,_tmpChangesJson,_tmpBaseSnapshotJson,_tmpLocalFormRevisionAtCreation,_tmpStatus,_tmpAttempts,_tmpLastHttpStatus,_tmpLastBusinessCode,_tmpDecisionRecorded,_tmpResponseBodyJson,_tmpBackendOrigin,_tmpOrganizationId,_tmpActorUserId,_tmpDeviceAndroidId,_tmpDeviceSessionId,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports the type converter classes this DAO needs; the list is empty because every column is
  // read and written here as a plain number, string or 0/1 flag.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so a caller that tries to add to it gets an
    // UnsupportedOperationException.
    return Collections.emptyList();
  }
}
