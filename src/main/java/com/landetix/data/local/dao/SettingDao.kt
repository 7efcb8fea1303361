/*
 * Stores named settings in the settings table, written one at a time or in bulk and read by name
 * or in full.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.SettingEntity

@Dao
interface SettingDao {
    /**
     * REPLACE overwrites a row that conflicts on a key, so saving a setting again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(setting: SettingEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<SettingEntity>)

    /**
     * Delegates to insertAll, so rows are replaced on conflict.
     */
    suspend fun insertSettings(items: List<SettingEntity>) {
        insertAll(items)
    }

    /**
     * Returns null when no setting has this name.
     */
    @Query("SELECT * FROM settings WHERE name = :name LIMIT 1")
    suspend fun getByName(name: String): SettingEntity?

    @Query("SELECT * FROM settings")
    suspend fun getAllSettings(): List<SettingEntity>

    @Query("DELETE FROM settings")
    suspend fun clear()
}
