/*
 * Room DAO implementation for the branch_brand link table, which pairs a branch id with a brand
 * id. insertAll writes a whole list in one transaction. clearAll empties the table through a
 * statement compiled once and reused. deleteForBranches builds a fresh DELETE sized to its
 * argument list. Each method runs through CoroutinesRoom.execute with the transaction flag set, so
 * callers suspend until the write commits or rolls back.
 */
package com.landetix.data.local.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landetix.data.local.entity.BranchBrandEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BranchBrandDao_Impl implements BranchBrandDao {
    private final SharedSQLiteStatement clearAllStatement;
    private final RoomDatabase db;
    private final EntityInsertionAdapter<BranchBrandEntity> insertionAdapter;

    public BranchBrandDao_Impl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<BranchBrandEntity>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // OR REPLACE means a pair that clashes with an existing unique or primary key
                // replaces that row instead of throwing. Re-sending the same pairs therefore adds
                // no duplicates.
                return "INSERT OR REPLACE INTO `branch_brand` (`branchId`,`brandId`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, BranchBrandEntity value) {
                // Both ids are bound as longs with no null check, unlike the nullable string
                // columns elsewhere.
                statement.bindLong(1, value.getBranchId());
                statement.bindLong(2, value.getBrandId());
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM branch_brand";
            }
        };
    }

    @Override // com.landetix.data.local.dao.BranchBrandDao
    public Object insertAll(final List<BranchBrandEntity> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                BranchBrandDao_Impl.this.db.beginTransaction();
                try {
                    // The whole list is inserted under one transaction. If any row fails,
                    // endTransaction rolls back the entire batch.
                    BranchBrandDao_Impl.this.insertionAdapter.insert(list);
                    BranchBrandDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BranchBrandDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchBrandDao
    public Object clearAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = BranchBrandDao_Impl.this.clearAllStatement.acquire();
                try {
                    BranchBrandDao_Impl.this.db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        BranchBrandDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        BranchBrandDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    // Released after the transaction closes, so the compiled DELETE can be reused
                    // by the next clearAll.
                    BranchBrandDao_Impl.this.clearAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.landetix.data.local.dao.BranchBrandDao
    public Object deleteForBranches(final List<Long> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // One placeholder per branch id in the IN clause
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM branch_brand WHERE branchId IN (");
                // For the list [3, 7, 9] this builds DELETE FROM branch_brand WHERE branchId IN
                // (?,?,?). The loop below then binds 3, 7 and 9 to positions 1 to 3.
                StringUtil.appendPlaceholders(builder, list.size());
                builder.append(")");
                // Compiled on every call rather than shared, because the SQL text changes with the
                // list size.
                SupportSQLiteStatement statement = BranchBrandDao_Impl.this.db.compileStatement(builder.toString());
                int i = 1;
                for (Long branchId : list) {
                    // A null id binds SQL NULL. Under SQL comparison rules NULL never equals a
                    // branchId, so that slot deletes nothing.
                    if (branchId == null) {
                        statement.bindNull(i);
                    } else {
                        statement.bindLong(i, branchId.longValue());
                    }
                    i++;
                }
                // The transaction starts only after all placeholders are bound, so an error while
                // binding never leaves a transaction open.
                BranchBrandDao_Impl.this.db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    BranchBrandDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BranchBrandDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed because only long ids are bound.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
