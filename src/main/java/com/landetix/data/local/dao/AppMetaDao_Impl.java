/*
 * Room DAO implementation that stores and reads name-keyed string values in the app_meta table
 * through suspend-style methods. Each method takes a Continuation and hands its work to
 * CoroutinesRoom.execute, so the SQL runs off the caller's thread. Writes (upsert, delete) run
 * inside an explicit transaction, using statements built once in the constructor and reused. Reads
 * (getValue, exists) acquire a pooled RoomSQLiteQuery, bind the name before dispatch and release
 * the query after the cursor closes. All four methods share the one RoomDatabase and keep no state
 * between calls.
 */
package com.landetix.data.local.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landetix.data.local.entity.AppMetaEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AppMetaDao_Impl implements AppMetaDao {
    private final RoomDatabase db;
    /**
     * Built once per DAO. It binds name, value and updatedAt in that column order and writes SQL
     * NULL for any null field instead of failing.
     */
    private final EntityInsertionAdapter<AppMetaEntity> insertionAdapter;
    /**
     * Reusable compiled DELETE keyed by name. Every acquire must be paired with a release so the
     * next caller can reuse it.
     */
    private final SharedSQLiteStatement preparedStatement;

    public AppMetaDao_Impl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<AppMetaEntity>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // OR REPLACE turns this into an upsert: a row that conflicts on the table's unique
                // or primary key is replaced by the new one. Calling upsert twice with the same
                // key therefore leaves one row.
                return "INSERT OR REPLACE INTO `app_meta` (`name`,`value`,`updatedAt`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, AppMetaEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                if (value.getValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getValue());
                }
                if (value.getUpdatedAt() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUpdatedAt());
                }
            }
        };
        this.preparedStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM app_meta WHERE name = ?";
            }
        };
    }

    @Override // com.landetix.data.local.dao.AppMetaDao
    public Object upsert(final AppMetaEntity entity, Continuation<? super Unit> continuation) {
        // The true flag marks the work as transactional, so Room runs it on its transaction
        // executor. The Continuation lets callers suspend until the write finishes.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AppMetaDao_Impl.this.db.beginTransaction();
                try {
                    AppMetaDao_Impl.this.insertionAdapter.insert(entity);
                    // If insert throws, this line is skipped and endTransaction rolls the insert
                    // back.
                    AppMetaDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppMetaDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.AppMetaDao
    public Object delete(final String name, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // Takes the shared DELETE statement. It is bound fresh on every call, so a name
                // bound by an earlier call is never reused here.
                SupportSQLiteStatement statement = AppMetaDao_Impl.this.preparedStatement.acquire();
                String boundName = name;
                if (boundName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, boundName);
                }
                try {
                    AppMetaDao_Impl.this.db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        AppMetaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AppMetaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    // The outer finally returns the statement after the transaction ends, even if
                    // beginTransaction or the delete throws.
                    AppMetaDao_Impl.this.preparedStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.AppMetaDao
    public Object getValue(String name, Continuation<? super String> continuation) {
        // The name is bound here on the caller's thread, before dispatch, so the callable only
        // runs the query and reads the result.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT value FROM app_meta WHERE name = ? LIMIT 1", 1);
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        // Read-only (false) and given a cancellation signal, so cancelling the coroutine can abort
        // the SQLite query.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() throws Exception {
                String string;
                Cursor cursor = DBUtil.query(AppMetaDao_Impl.this.db, statement, false, null);
                try {
                    // The result is null both when no row has this name and when the row's value
                    // column is NULL. The result alone cannot tell these two cases apart; exists
                    // answers that question.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            string = null;
                        } else {
                            string = cursor.getString(0);
                        }
                        return string;
                    }
                    return null;
                } finally {
                    cursor.close();
                    // The pooled query is released only here, after the cursor is closed, so each
                    // acquire in getValue is matched by exactly one release.
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.AppMetaDao
    public Object exists(String name, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT 1 FROM app_meta WHERE name = ? LIMIT 1", 1);
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Integer result;
                Cursor cursor = DBUtil.query(AppMetaDao_Impl.this.db, statement, false, null);
                try {
                    // Yields 1 when a row with this name exists and 0 when none does.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            result = null;
                        } else {
                            result = Integer.valueOf(cursor.getInt(0));
                        }
                        return result;
                    }
                    return 0;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed because every bound and read column is a plain string or
     * number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
