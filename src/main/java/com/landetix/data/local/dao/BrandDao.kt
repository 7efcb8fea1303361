/*
 * Stores brands and lists the brands linked to a branch through branch_brand, either once or as a
 * Flow. The one-shot lookup treats a null branch as no filter: its LEFT JOIN then keeps every
 * brand, including unlinked ones, and DISTINCT drops the repeats caused by brands linked to
 * several branches.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.BrandEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BrandDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBrands(brands: List<BrandEntity>)

    @Query("DELETE FROM brands")
    suspend fun clear()

    @Query("SELECT * FROM brands ORDER BY name")
    suspend fun readAll(): List<BrandEntity>

    /**
     * Returns null when no brand has this id.
     */
    @Query("SELECT * FROM brands WHERE id = :brandId LIMIT 1")
    suspend fun getBrandById(brandId: Int): BrandEntity?

    @Query("SELECT DISTINCT b.* FROM brands b LEFT JOIN branch_brand bb ON b.id = bb.brandId WHERE (:branchId IS NULL OR bb.branchId = :branchId) ORDER BY b.name")
    suspend fun getBrandsForBranchOnce(branchId: Int?): List<BrandEntity>

    /**
     * Needs a concrete branch id, and emits again when brands or branch_brand change, since the
     * query reads both.
     */
    @Query("SELECT * FROM brands WHERE id IN (SELECT brandId FROM branch_brand WHERE branchId = :branchId) ORDER BY name")
    fun observeBrandsForBranch(branchId: Int): Flow<List<BrandEntity>>
}
