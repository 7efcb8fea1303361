/*
 * Keeps device records in the device table, and most reads expect a single row.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.DeviceEntity

@Dao
interface DeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(device: DeviceEntity)

    /**
     * Writes through upsert, so an existing row with the same key is replaced.
     */
    suspend fun saveDevice(entity: DeviceEntity) {
        upsert(entity)
    }

    /**
     * Returns null on an empty table, and any one row when several are stored, because no order is
     * given.
     */
    @Query("SELECT * FROM device LIMIT 1")
    suspend fun getDevice(): DeviceEntity?

    @Query("SELECT * FROM device")
    suspend fun getAllDevices(): List<DeviceEntity>

    @Query("DELETE FROM device")
    suspend fun clear()
}
