/*
 * Records a started session in one edit: the logged-in flag is set to true, and the RUT is stored
 * as both last and active RUT alongside the login mode and login time.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Operador invocable para guardar los datos de una sesión activa.
 */
class SaveSessionEdit(
    private val rut: String,
    private val mode: String
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[UserPreferencesImpl.Keys.IS_LOGGED] = true
        prefs[UserPreferencesImpl.Keys.LAST_RUT] = rut
        prefs[UserPreferencesImpl.Keys.ACTIVE_RUT] = rut
        prefs[UserPreferencesImpl.Keys.LOGIN_MODE] = mode
        prefs[UserPreferencesImpl.Keys.LAST_LOGIN_AT] = System.currentTimeMillis()
        // A new random UUID on every call, so each login gets a distinct session ID.
        prefs[UserPreferencesImpl.Keys.SESSION_ID] = java.util.UUID.randomUUID().toString()
    }
}
