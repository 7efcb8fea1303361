/*
 * Stores the branches table and reads it by id, by organization, in full or as a Flow.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.BranchEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BranchDao {
    /**
     * REPLACE overwrites branches that already exist by primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBranches(items: List<BranchEntity>)

    /**
     * The Flow emits the full list again, ordered by id, each time the branches table changes.
     */
    @Query("SELECT * FROM branches ORDER BY id")
    fun observeBranches(): Flow<List<BranchEntity>>

    /**
     * Returns null when no branch has this id.
     */
    @Query("SELECT name FROM branches WHERE id = :id")
    suspend fun getNameById(id: Int): String?

    @Query("SELECT * FROM branches ORDER BY id")
    suspend fun getAllBranches(): List<BranchEntity>

    /**
     * Removes every branch but leaves branch_brand rows untouched.
     */
    @Query("DELETE FROM branches")
    suspend fun clear()

    /**
     * LIMIT 1 stops at the first match, and the result is null when the id is absent.
     */
    @Query("SELECT * FROM branches WHERE id = :id LIMIT 1")
    suspend fun getById(id: Int): BranchEntity?
    @Query("SELECT * FROM branches WHERE organizationId = :orgId")
    suspend fun getByOrganizationId(orgId: Int): List<BranchEntity>
}
