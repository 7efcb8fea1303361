/*
 * Keeps named string values in the app_meta table, so each value can be written, read, removed or
 * checked for by its name.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.AppMetaEntity

@Dao
interface AppMetaDao {
    /**
     * REPLACE deletes any row that conflicts on a key and inserts this one, so writing a name
     * twice does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: AppMetaEntity)

    /**
     * Returns null when the name has no row.
     */
    @Query("SELECT value FROM app_meta WHERE name = :name LIMIT 1")
    suspend fun getValue(name: String): String?

    @Query("DELETE FROM app_meta WHERE name = :name")
    suspend fun delete(name: String)

    /**
     * SQLite EXISTS yields 1 or 0, so callers get an Int to compare with 1 instead of a Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM app_meta WHERE name = :name)")
    suspend fun exists(name: String): Int
}
