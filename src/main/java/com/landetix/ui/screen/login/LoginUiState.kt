package com.landetix.ui.screen.login

import com.landetix.domain.model.DeviceInfo

/**
 * Defaults describe the idle screen: not loading, no success, no error, generic error kind.
 */
data class LoginUiState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val deviceInfo: DeviceInfo = DeviceInfo(),
    val errorMessage: String? = null,
    // Si true, el error se muestra como diálogo en vez de inline.
    val showDeviceAlert: Boolean = false,
    // Discrimina el motivo técnico del error.
    val loginErrorKind: LoginErrorKind = LoginErrorKind.GENERIC,
)
