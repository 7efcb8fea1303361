/*
 * Stores the organization table and reads it by id, in full or as a Flow.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.OrganizationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OrganizationDao {
    /**
     * REPLACE overwrites organizations that already exist by primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrganizations(organizations: List<OrganizationEntity>)

    /**
     * The Flow emits the full list again, ordered by id, each time the organization table changes.
     */
    @Query("SELECT * FROM organization ORDER BY id")
    fun observeOrganizations(): Flow<List<OrganizationEntity>>

    /**
     * Returns null when no organization has this id.
     */
    @Query("SELECT name FROM organization WHERE id = :id")
    suspend fun getNameById(id: Int): String?

    @Query("SELECT * FROM organization ORDER BY id")
    suspend fun getAllOrganizations(): List<OrganizationEntity>

    /**
     * Deletes every organization row, whatever other tables hold.
     */
    @Query("DELETE FROM organization")
    suspend fun clear()
}
