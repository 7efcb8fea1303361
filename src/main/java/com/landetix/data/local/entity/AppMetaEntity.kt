package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

/**
 * เก็บ "เมตาข้อมูลภายในแอป" แบบ key/value สำหรับข้อมูลสถานะการทำงาน เช่น เดือนที่รันโหมดบำรุงรัษาล่าสุด
 *
 * หมวด name ที่ใช้:
 * - "meta_last_maintenance_month"
 */
@Entity(tableName = "app_meta")
data class AppMetaEntity(
    @PrimaryKey val name: String,
    val value: String?,
    val updatedAt: String = LocalDateTime.now().toString()
)
