/*
 * Room stores each setting as one text value keyed by its unique name.
 */
package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class SettingEntity(
    @PrimaryKey val name: String,
    val value: String,
)
