/*
 * Stores the authentication protocol version as an integer preference within an edit, replacing
 * any version stored earlier.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Operador invocable para almacenar el número de versión del protocolo de autenticación.
 */
class SetAuthProtocolVersionEdit(private val version: Int) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[UserPreferencesImpl.AUTH_PROTOCOL_VERSION_KEY] = version
    }
}
