/*
 * Maintains the branch_brand link rows that BrandDao joins on to find the brands of each branch.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.BranchBrandEntity

@Dao
interface BranchBrandDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(refs: List<BranchBrandEntity>)

    /**
     * An empty branchIds list expands to IN (), which matches and deletes nothing.
     */
    @Query("DELETE FROM branch_brand WHERE branchId IN (:branchIds)")
    suspend fun deleteForBranches(branchIds: List<Long>)

    @Query("DELETE FROM branch_brand")
    suspend fun clearAll()
}
