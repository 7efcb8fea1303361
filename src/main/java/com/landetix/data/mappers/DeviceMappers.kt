/*
 * Copies a stored device row's serial, IMEI, SIM, Android id and base URL into a DeviceInfo
 * without applying defaults.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.DeviceEntity
import com.landetix.domain.model.DeviceInfo

fun DeviceEntity.toDeviceInfo(): DeviceInfo {
    return DeviceInfo(
        serialNumber = this.serialNumber,
        imei = this.imei,
        simCard = this.simCard,
        androidId = this.androidId,
        baseUrl = this.baseUrl
    )
}
