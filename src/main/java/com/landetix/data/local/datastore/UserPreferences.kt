/*
 * Keeps the login session and device identifiers in a Preferences DataStore reached through
 * context.dataStore. Session values are exposed as Flows that emit again whenever the stored
 * preferences change, while device data is read once as a snapshot. Each write method runs a
 * single edit block. Session keys are public in Keys, and the token, user and device keys are
 * private to the companion.
 */
package com.landetix.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.landetix.domain.model.DeviceInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Preferencias de sesión y del dispositivo guardadas en DataStore
class UserPreferences(private val context: Context) {

    // Claves de la sesión
    object Keys {
        val IS_LOGGED = booleanPreferencesKey("is_logged")
        val LAST_RUT = stringPreferencesKey("last_rut")
        val ACTIVE_RUT = stringPreferencesKey("active_rut")
        val LOGIN_MODE = stringPreferencesKey("login_mode")
        val LAST_LOGIN_AT = longPreferencesKey("last_login_at")
    }

    // --- Lectura de Flujos ---
    val isLogged: Flow<Boolean> = context.dataStore.data.map { it[Keys.IS_LOGGED] ?: false }
    /**
     * lastRut and activeRut only differ after clearSession, which removes just activeRut, so
     * lastRut keeps emitting the previous RUT.
     */
    val lastRut: Flow<String?> = context.dataStore.data.map { it[Keys.LAST_RUT] }
    val activeRut: Flow<String?> = context.dataStore.data.map { it[Keys.ACTIVE_RUT] }
    val loginMode: Flow<String?> = context.dataStore.data.map { it[Keys.LOGIN_MODE] }
    val authToken: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }
    val userName: Flow<String?> = context.dataStore.data.map { it[USER_NAME_KEY] }

    // --- Escritura segura con Coroutines ---

    suspend fun saveSession(rut: String, mode: String) {
        // The edit runs as one transaction, so a collector never sees IS_LOGGED true without the
        // matching RUT and mode.
        context.dataStore.edit { preferences ->
            preferences[Keys.IS_LOGGED] = true
            preferences[Keys.LAST_RUT] = rut
            preferences[Keys.ACTIVE_RUT] = rut
            preferences[Keys.LOGIN_MODE] = mode
            // Stored as epoch milliseconds taken at the moment of the write.
            preferences[Keys.LAST_LOGIN_AT] = System.currentTimeMillis()
        }
    }

    suspend fun clearSession() {
        context.dataStore.edit { preferences ->
            preferences[Keys.IS_LOGGED] = false
            // Only the active RUT is dropped; LAST_RUT, LOGIN_MODE and LAST_LOGIN_AT stay stored.
            preferences.remove(Keys.ACTIVE_RUT)
        }
    }

    suspend fun saveDeviceInfo(serial: String, imei: String, sim: String, androidId: String) {
        context.dataStore.edit { preferences ->
            preferences[KEY_SERIAL] = serial
            preferences[KEY_IMEI] = imei
            preferences[KEY_simCard] = sim
            preferences[KEY_androidId] = androidId
        }
    }


    suspend fun getDeviceInfo(): DeviceInfo {
        // first() takes one snapshot and stops collecting, so later changes are not reflected in
        // the returned object.
        val prefs = context.dataStore.data.first()
        // Missing keys become empty strings, so before any saveDeviceInfo call every field is
        // empty rather than null.
        return DeviceInfo(
            serial = prefs[KEY_SERIAL] ?: "",
            imei = prefs[KEY_IMEI] ?: "",
            simCard = prefs[KEY_simCard] ?: "",
            androidId = prefs[KEY_androidId] ?: ""
        )
    }

    // Claves del token, del usuario y de los datos del dispositivo
    companion object {
        /**
         * These keys are private, so only this class can read or write them, unlike the public
         * Keys.
         */
        private val TOKEN_KEY = stringPreferencesKey("auth_token")
        private val USER_NAME_KEY = stringPreferencesKey("user_name")
        private val KEY_SERIAL = stringPreferencesKey("device_serial")
        private val KEY_IMEI = stringPreferencesKey("device_imei")
        private val KEY_simCard = stringPreferencesKey("device_sim")
        private val KEY_androidId = stringPreferencesKey("device_androidId")
    }
}
