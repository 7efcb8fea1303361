/*
 * Room row for the "organization" table, keyed by a caller-supplied id.
 */
package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "organization")
data class OrganizationEntity(
    @PrimaryKey val id: Int,
    val rut: String?,
    val name: String,
)
