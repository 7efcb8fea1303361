package com.landetix.domain.usecase.session

import com.landetix.data.local.datastore.UserPreferences

import kotlinx.coroutines.flow.Flow

/**
 * Casos de uso para manejo de sesión.
 * Solo manejamos la persistencia local (DataStore).
 */
class SessionUseCases(
    private val prefs: UserPreferences
) {
    /**
     * Each property re-reads the DataStore flow on access, so collectors always see the latest
     * persisted value.
     */
    val token: Flow<String?> get() = prefs.authToken
    val userName: Flow<String?> get() = prefs.userName
    val isLogged: Flow<Boolean> get() = prefs.isLogged
    val lastRut: Flow<String?> get() = prefs.lastRut

    /**
     * Only the rut and mode are persisted here; the token and user name are not written by this
     * call.
     */
    suspend fun saveSession(rut: String, mode: String) {
        prefs.saveSession(rut, mode)
    }

    /**
     * Clears the persisted session, which the isLogged flow then reflects.
     */
    suspend fun clearSession() {
        prefs.clearSession()
    }
}
