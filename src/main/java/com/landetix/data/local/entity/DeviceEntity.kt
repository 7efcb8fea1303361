package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * เอนทิตี้เก็บ "ลายเซ็น" ของอุปกรณ์ไว้ในเครื่อง
 *
 * แนวคิด:
 * - แถวเดียว (id = 1) เพื่อใช้อ้างอิงของอุปกรณ์เสมอ
 */
@Entity(tableName = "device")
data class DeviceEntity(
    @PrimaryKey val id: Int = 1,
    val serialNumber: String,
    val imei: String,
    val simCard: String,
    val androidId: String,
    val baseUrl: String
)
