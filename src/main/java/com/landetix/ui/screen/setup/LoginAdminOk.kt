/*
 * Performs an admin login for the setup screen. Each blank field in the UI state is filled from
 * the stored device row, NetworkConfig is pointed at the resolved base URL, and then the
 * repository result is returned. Any exception, including a missing field, gives false.
 */
package com.landetix.ui.screen.setup

import com.landetix.data.remote.dto.LoginRequest
import com.landetix.ui.state.SetupUiState
import com.landetix.utils.NetworkConfig

private suspend fun SetupViewModel.loginAdminOk(
    state: SetupUiState,
    androidIdCurrent: String
): Boolean {
    return try {
        val dbDevice = deviceDao.getDevice()

        val serial = state.serialNumber
            .ifBlank { dbDevice?.serialNumber ?: "" }
            .trim()

        val imeiValue = state.imei
            .ifBlank { dbDevice?.imei ?: "" }
            .trim()

        val baseUrl = state.baseUrl
            .ifBlank { dbDevice?.baseUrl ?: "" }
            .trim()
            .let { raw -> if (raw.isBlank() || raw.endsWith("/")) raw else "$raw/" }

        // A saved Android ID wins over the current one, and the stored row's ID is used only when
        // the chosen one is blank.
        val androidId = (state.androidIdSaved ?: androidIdCurrent)
            .ifBlank { dbDevice?.androidId ?: "" }
            .trim()

        @Suppress("KotlinConstantConditions")
        if (serial.isBlank() || imeiValue.isBlank() || baseUrl.isBlank() || androidId.isBlank()) {
            // The catch below turns this into false, so the message never reaches the caller.
            throw IllegalArgumentException("Completa Base URL, Serial, IMEI y Android ID.")
        }

        // The base URL is set before the request, so it stays set even when the login then fails.
        NetworkConfig.setBaseUrl(baseUrl)

        // The request sends the values checked above, with their fallbacks.
        repository.adminLogin(
            LoginRequest(
                rut = state.adminRut,
                password = state.adminPassword,
                serialNumber = serial,
                imei = imeiValue,
                simCard = state.simCard,
                androidId = androidId
            )
        )
    }catch (err: Exception){
        false
        }
}
