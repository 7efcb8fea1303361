package com.landetix.data.local.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Locally stored notification entry.
 *
 * `type`, `action`, and `etchingId` are optional metadata of the notification.
 */
@Entity(tableName = "notifications")
@Keep
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val body: String,
    val type: String?,
    val action: String?,
    val etchingId: String?,
    val receivedAt: Long = System.currentTimeMillis(),
    val isRead: Boolean = false,
)
