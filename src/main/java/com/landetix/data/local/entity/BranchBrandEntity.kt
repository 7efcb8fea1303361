/*
 * Room entity that pairs one branch id with one brand id.
 */
package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key keeps each pair unique.
 */
@Entity(
    tableName = "branch_brand",
    primaryKeys = ["branchId", "brandId"],
    indices = [Index("branchId"), Index("brandId")]
)
data class BranchBrandEntity(
    val branchId: Int,
    val brandId: Int
)
