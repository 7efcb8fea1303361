/*
 * Holds, as one immutable value, everything the setup screen shows: busy and error flags, download
 * progress in bytes, session and admin status, device and provider fields, admin credentials,
 * backend settings, organization and branch names, installed versus available APK versions, and
 * maintenance parameters. Because it is a data class, changes are made by building a new instance
 * with copy().
 */
package com.landetix.ui.state

/**
 * Every property has a default, so SetupUiState() gives a starting state with all flags false,
 * text fields empty, optional values null, counters zero, currentVersionName "—" and default
 * MaintenanceParams.
 */
data class SetupUiState(
    val isLoading: Boolean = false,
    val uploadingLogs: Boolean = false,
    val error: String? = null,
    val dataSaved: Boolean = false,
    val syncing: Boolean = false,
    val requiresReLogin: Boolean = false,
    // Progreso de descarga
    val downloadProgress: Float? = null,
    val downloadBytes: Long = 0L,
    val downloadTotal: Long = 0L,
    // Estado de sesión
    val isLogged: Boolean = false,
    val isAdmin: Boolean = false,
    // Campos proveedor
    val baseUrl: String = "",
    val serialNumber: String = "",
    val imei: String = "",
    val simCard: String = "",
    val androidIdSaved: String? = null,
    // Credenciales admin
    val adminRut: String = "",
    val adminPassword: String = "",
    val backendSettings: Map<String, String> = emptyMap(),
    val userName: String? = null,
    val organizationName: String? = null,
    val currentBranchName: String? = null,
    val branchNames: List<String> = emptyList(),
    // Actualización de APK: versión instalada y disponible.
    val currentVersionName: String = "—",
    val currentVersionCode: Int = 0,
    val latestVersionName: String? = null,
    val latestVersionCode: Int? = null,
    val updateNotes: String? = null,
    val updateAvailable: Boolean = false,
    val checkingUpdate: Boolean = false,
    val downloadingUpdate: Boolean = false,
    val maintenanceParams: MaintenanceParams = MaintenanceParams(),
)
