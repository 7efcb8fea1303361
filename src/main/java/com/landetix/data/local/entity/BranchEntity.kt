/*
 * Room entity for one branch: an id key, a name and an organizationId.
 */
package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "branches")
data class BranchEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val organizationId: Int
)
