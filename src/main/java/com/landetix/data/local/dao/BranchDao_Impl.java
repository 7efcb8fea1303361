/*
 * Room DAO implementation for the branches table, whose rows hold an id, an optional name and an
 * organization id. Writes go through an INSERT OR REPLACE adapter and a shared DELETE, each run
 * inside a transaction. observeBranches returns a Flow that re-runs its query whenever Room
 * reports a change to branches. The other readers run once through CoroutinesRoom.execute and
 * release their pooled query afterwards. Every reader maps cursor rows to BranchEntity the same
 * way, looking columns up by name, so the column order of SELECT * does not matter.
 */
package com.landetix.data.local.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landetix.data.local.entity.BranchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class BranchDao_Impl implements BranchDao {
    /**
     * Compiled once; clear acquires and releases it on every call.
     */
    private final SharedSQLiteStatement clearStatement;
    private final RoomDatabase db;
    /**
     * Binds id, name and organizationId in the order of the INSERT column list. Only name may be
     * null.
     */
    private final EntityInsertionAdapter<BranchEntity> insertionAdapter;

    public BranchDao_Impl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<BranchEntity>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // A row that conflicts on the table's unique or primary key replaces the stored
                // row. A repeated sync therefore overwrites rows instead of duplicating them.
                return "INSERT OR REPLACE INTO `branches` (`id`,`name`,`organizationId`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, BranchEntity value) {
                statement.bindLong(1, value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, value.getOrganizationId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM branches";
            }
        };
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object insertBranches(final List<BranchEntity> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                BranchDao_Impl.this.db.beginTransaction();
                try {
                    // All branches in the list are inserted under one transaction, so a failure on
                    // any of them leaves the table as it was.
                    BranchDao_Impl.this.insertionAdapter.insert(list);
                    BranchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BranchDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = BranchDao_Impl.this.clearStatement.acquire();
                try {
                    BranchDao_Impl.this.db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        BranchDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        BranchDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    // The outer finally returns the shared statement even when beginTransaction or
                    // the delete throws, so it stays available for the next clear.
                    BranchDao_Impl.this.clearStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Flow<List<BranchEntity>> observeBranches() {
        // Acquired once for the whole life of the Flow, because every emission reuses it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM branches ORDER BY id", 0);
        // Collecting the Flow emits the current rows first, then again after each write that
        // touches the branches table, such as insertBranches or clear. The false flag means the
        // query itself runs outside a transaction.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"branches"}, new Callable<List<BranchEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<BranchEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(BranchDao_Impl.this.db, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws at once if the column is missing from the
                    // result, instead of reading from a wrong index.
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int indexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "organizationId");
                    // Sized from the row count so the list does not have to grow while it is
                    // filled.
                    List<BranchEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL name stays null in the entity; id and organizationId are read as
                        // ints.
                        result.add(new BranchEntity(cursor.getInt(indexOfId), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.getInt(indexOfOrganizationId)));
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            // The query is re-run on every emission, so it is only released once the callable is collected
            @Override // java.lang.Object
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object getAllBranches(Continuation<? super List<BranchEntity>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM branches ORDER BY id", 0);
        // One-shot version of observeBranches: the same query and mapping, but it returns a single
        // snapshot and releases its query right after.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<BranchEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<BranchEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(BranchDao_Impl.this.db, statement, false, null);
                try {
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int indexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "organizationId");
                    List<BranchEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new BranchEntity(cursor.getInt(indexOfId), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.getInt(indexOfOrganizationId)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object getNameById(int id, Continuation<? super String> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT name FROM branches WHERE id = ? LIMIT 1", 1);
        statement.bindLong(1, id);
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() throws Exception {
                String string;
                Cursor cursor = DBUtil.query(BranchDao_Impl.this.db, statement, false, null);
                try {
                    // The result is null when no branch has this id and also when that branch's
                    // name is NULL. A null result alone therefore does not prove the id is absent.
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
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object getByOrganizationId(int orgId, Continuation<? super List<BranchEntity>> continuation) {
        // Sorted by name: for organization 4 with branches named B, A and C, the list comes back
        // as A, B, C. An organization with no branches yields an empty list, not null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM branches WHERE organizationId = ? ORDER BY name ASC", 1);
        statement.bindLong(1, orgId);
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<BranchEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<BranchEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(BranchDao_Impl.this.db, statement, false, null);
                try {
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int indexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "organizationId");
                    List<BranchEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new BranchEntity(cursor.getInt(indexOfId), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.getInt(indexOfOrganizationId)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchDao
    public Object getById(int id, Continuation<? super BranchEntity> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM branches WHERE id = ? LIMIT 1", 1);
        statement.bindLong(1, id);
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<BranchEntity>() {
            @Override // java.util.concurrent.Callable
            public BranchEntity call() throws Exception {
                // Starts as null and is set only when a row is found, so an unknown id returns
                // null. LIMIT 1 means at most one row is read.
                BranchEntity branchEntity = null;
                Cursor cursor = DBUtil.query(BranchDao_Impl.this.db, statement, false, null);
                try {
                    // Column indexes are resolved before moveToFirst, so a missing column throws
                    // even when no row matches.
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int indexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "organizationId");
                    if (cursor.moveToFirst()) {
                        branchEntity = new BranchEntity(cursor.getInt(indexOfId), cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName), cursor.getInt(indexOfOrganizationId));
                    }
                    return branchEntity;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed because the columns are plain ints and strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
