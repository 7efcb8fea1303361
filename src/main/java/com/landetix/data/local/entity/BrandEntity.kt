/*
 * Room entity for one brand. MIGRATION_2_3 rebuilds the brands table to match it.
 */
package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "brands")
data class BrandEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val logoUrl: String
)
