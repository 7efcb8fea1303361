package com.landetix.data.mappers

import com.landetix.data.local.entity.DeviceEntity
import com.landetix.domain.model.DeviceInfo
import com.landetix.ui.state.SetupUiState

// Entity a Domain para la capa de administración de dispositivo
fun DeviceEntity.toDomain(): DeviceInfo {
    return DeviceInfo(
        serialNumber = this.serialNumber,
        imei = this.imei,
        simCard = this.simCard,
        androidId = this.androidId,
        baseUrl = this.baseUrl
    )
}

// Esparcir los campos del domain DeviceInfo al estado de SetupUiState
fun DeviceInfo.toUiStatePart(prev: SetupUiState): SetupUiState {
    // Only device fields are replaced; other state in prev is kept, and each null becomes "" for
    // the form.
    return prev.copy(
        baseUrl = this.baseUrl ?: "",
        serialNumber = this.serialNumber ?: "",
        imei = this.imei ?: "",
        simCard = this.simCard ?: "",
        androidIdSaved = this.androidId ?: ""
    )
}
