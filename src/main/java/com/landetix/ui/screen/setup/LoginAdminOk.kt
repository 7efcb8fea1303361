package com.landetix.ui.screen.setup

import com.landetix.data.remote.dto.LoginRequest
import com.landetix.ui.state.SetupUiState
import com.landetix.utils.NetworkConfig

private suspend fun SetupViewModel.loginAdminOk(
    s: SetupUiState,
    androidIdCurrent: String
): Boolean {
    return try {
        val dbDevice = deviceDao.getDevice()

        // Each field prefers the form value, falls back to the stored device when blank, then is
        // trimmed.
        val serial = s.serialNumber
            .ifBlank { dbDevice?.serialNumber ?: "" }
            .trim()

        val imeiValue = s.imei
            .ifBlank { dbDevice?.imei ?: "" }
            .trim()

        val baseUrl = s.baseUrl
            .ifBlank { dbDevice?.baseUrl ?: "" }
            .trim()
            .let { raw -> if (raw.endsWith("/")) raw else "$raw/" }

        val androidId = (s.androidIdSaved ?: androidIdCurrent)
            .ifBlank { dbDevice?.androidId ?: "" }
            .trim()

        @Suppress("KotlinConstantConditions")
        if (serial.isBlank() || imeiValue.isBlank() || baseUrl.isBlank() || androidId.isBlank()) {
            throw IllegalArgumentException("Completa Base URL, Serial, IMEI y Android ID.")
        }

        // The global base URL must be set before adminLogin so the request goes to this server.
        NetworkConfig.setBaseUrl(baseUrl)

        // The request sends the raw form fields, not the fallback values checked above.
        val device = repository.adminLogin(
            LoginRequest(
                rut = s.adminRut,
                password = s.adminPassword,
                serialNumber = s.serialNumber,
                imei = s.imei,
                simCard = s.simCard,
                androidId = s.androidIdSaved ?: androidIdCurrent
            )
        )

        device
    }catch (err: Exception){
        false
        }
}
