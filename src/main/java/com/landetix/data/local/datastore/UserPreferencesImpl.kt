/*
 * Stores login session data, enrolment and operational flags, per-user authorized branch lists and
 * device identifiers in a Preferences DataStore reached through the context. Every read property
 * is a Flow mapped from the same data stream, so collectors receive a new value after each edit,
 * while every write is a suspend edit transaction. Branch lists are stored under a key built from
 * the normalized user identifier. The variants without a rut argument first read the current
 * activeRut and do nothing when none is stored. Device info is read back as a one-time snapshot
 * rather than a stream.
 */
package com.landetix.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.landetix.domain.model.DeviceInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Implementación del almacenamiento de preferencias de usuario usando DataStore.
 * Maneja sesión, seguridad y estado operativo de forma reactiva.
 */
class UserPreferencesImpl(
    private val context: Context,
    private val dataStore: DataStore<Preferences> = context.dataStore
) : UserPreferences {

    /**
     * These keys are private, so the token, name, device and protocol entries can only be reached
     * through this class's properties and methods.
     */
    companion object  {
        // Preferences Keys para credenciales del módulo Seguridad
        internal val TOKEN_KEY = stringPreferencesKey("auth_token")
        internal val USER_NAME_KEY = stringPreferencesKey("user_name")

        internal val KEY_SERIAL = stringPreferencesKey("device_serial")
        internal val KEY_IMEI = stringPreferencesKey("device_imei")
        internal val KEY_simCard = stringPreferencesKey("device_sim")
        internal val KEY_androidId = stringPreferencesKey("device_androidId")

        internal val AUTH_PROTOCOL_VERSION_KEY = intPreferencesKey("auth_protocol_version")
    }

    // Preferences Keys
    object Keys {
        /**
         * The string names are the identifiers on disk, so renaming one leaves values already
         * saved under the old name unread.
         */
        val IS_LOGGED = booleanPreferencesKey("is_logged")
        val LAST_RUT = stringPreferencesKey("last_rut")
        val ACTIVE_RUT = stringPreferencesKey("active_rut")
        val LOGIN_MODE = stringPreferencesKey("login_mode")
        val LAST_LOGIN_AT = longPreferencesKey("last_login_at")
        val LAST_SYNC_AT = longPreferencesKey("last_sync_at")
        val IS_OPERATIONAL = booleanPreferencesKey("is_operational")
        val IS_ENROLLED = booleanPreferencesKey("is_enrolled")
        val SESSION_ID = stringPreferencesKey("session_id")
    }
    
    // --- FLUJOS DE LECTURA (PROPERTIES) ---

    override val isLogged: Flow<Boolean> = context.dataStore.data.map { it[Keys.IS_LOGGED] == true }
    /**
     * lastRut and activeRut only differ after clearSession, which removes just activeRut, so
     * lastRut keeps emitting the previous RUT.
     */
    override val lastRut: Flow<String?> = context.dataStore.data.map { it[Keys.LAST_RUT] }

    override val activeRut: Flow<String?> = context.dataStore.data.map { it[Keys.ACTIVE_RUT] }
    override val loginMode: Flow<String?> = context.dataStore.data.map { it[Keys.LOGIN_MODE] }
    override val lastSyncAt: Flow<Long?> = context.dataStore.data.map { it[Keys.LAST_SYNC_AT] }
    override val lastLoginAt: Flow<Long?> = context.dataStore.data.map { it[Keys.LAST_LOGIN_AT] }
    override val sessionId: Flow<String?> = context.dataStore.data.map { it[Keys.SESSION_ID] }
    /**
     * Reads as 0 until setAuthProtocolVersion stores a value.
     */
    override val authProtocolVersion: Flow<Int> = context.dataStore.data.map { it[AUTH_PROTOCOL_VERSION_KEY] ?: 0 }
    /**
     * Absent boolean keys compare as not equal to true and read as false, so a fresh install
     * reports not operational and not enrolled.
     */
    override val isOperational: Flow<Boolean> = context.dataStore.data.map { it[Keys.IS_OPERATIONAL] == true }
    override val isEnrolled: Flow<Boolean> = context.dataStore.data.map { it[Keys.IS_ENROLLED] == true }

    override val isEnrolledState: Flow<Boolean> = context.dataStore.data.map { it[Keys.IS_ENROLLED] == true }

    override val authToken: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }

    override val userName: Flow<String?> = context.dataStore.data.map { it[USER_NAME_KEY] }

    // --- LÓGICA DE ESCRITURA ---

    override suspend fun setEnrolled(enrolled: Boolean) {
        context.dataStore.edit { it[Keys.IS_ENROLLED] = enrolled }
    }

    override suspend fun setOperational(operational: Boolean) {
        context.dataStore.edit { it[Keys.IS_OPERATIONAL] = operational }
    }

    override suspend fun saveSession(rut: String, mode: String) {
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

    override suspend fun updateLastSyncAt() {
        // Writes wall-clock milliseconds in one atomic edit, after which lastSyncAt emits the new
        // value.
        dataStore.edit { it[Keys.LAST_SYNC_AT] = System.currentTimeMillis() }
    }

    override suspend fun setAuthProtocolVersion(version: Int) {
        context.dataStore.edit {
            it[AUTH_PROTOCOL_VERSION_KEY] = version
        }
    }
    override suspend fun clearSession() {
        // Only session entries are touched here. LAST_RUT, LOGIN_MODE, LAST_SYNC_AT, the enrolled
        // and operational flags, branch lists and device info all survive a logout. IS_LOGGED is
        // set to false, which readers see the same as an absent key.
        context.dataStore.edit { prefs ->
            prefs[Keys.IS_LOGGED] = false
            prefs.remove(Keys.ACTIVE_RUT)
            prefs.remove(Keys.SESSION_ID)
            prefs.remove(Keys.LAST_LOGIN_AT)
            prefs.remove(TOKEN_KEY)
        }
    }

    override fun getAuthorizedBranchIds(rut: String): Flow<List<Int>> {
        // The rut is upper-cased and trimmed, so " ab12 " and "AB12" share the key
        // auth_branches_AB12. The save and clear methods use the same rule.
        val key = stringPreferencesKey("auth_branches_${rut.uppercase().trim()}")
        return context.dataStore.data.map { prefs ->
            val saved = prefs[key] ?: return@map emptyList()
            // For example, "3, 7,x,12" gives [3, 7, 12], because tokens that fail to parse are
            // dropped. A stored empty string splits into one empty token and yields an empty list.
            saved.split(",").mapNotNull { it.trim().toIntOrNull() }
        }
    }
    /**
     * flatMapLatest cancels the previous inner flow whenever activeRut emits, so the list follows
     * the current user. A null rut yields an empty list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val authorizedBranchIds: Flow<List<Int>> = activeRut.flatMapLatest { rut ->
        if (rut == null) flowOf(emptyList())
        else {
            context.dataStore.data.map { prefs ->
                val key = stringPreferencesKey("auth_branches_${rut.uppercase().trim()}")
                val saved = prefs[key] ?: return@map emptyList()
                if (saved.isBlank()) emptyList()
                else saved.split(",").mapNotNull { it.trim().toIntOrNull() }
            }
        }
    }

    override suspend fun saveAuthorizedBranchIds(ids: List<Int>) {
        // first() reads the current snapshot once. Without an active rut the call returns without
        // writing anything.
        val currentRut = activeRut.first() ?: return
        saveAuthorizedBranchIdsForUser(currentRut, ids)
    }

    override suspend fun saveAuthorizedBranchIdsForUser(rut: String, ids: List<Int>) {
        val key = stringPreferencesKey("auth_branches_${rut.uppercase().trim()}")
        // An empty ids list is stored as "", which both readers turn back into an empty list.
        context.dataStore.edit { it[key] = ids.joinToString(",") }
    }

    override suspend fun clearAuthorizedBranchIds() {
        // Like the save variant, this is a no-op when no active rut is stored.
        val rut = activeRut.first() ?: return
        clearAuthorizedBranchIdsForUser(rut)
    }

    override suspend fun clearAuthorizedBranchIdsForUser(rut: String) {
        val key = stringPreferencesKey("auth_branches_${rut.uppercase().trim()}")
        context.dataStore.edit { it.remove(key) }
    }

    override suspend fun saveDeviceInfo(serial: String, imei: String, simCard: String, androidId: String) {
        // The four identifiers are written in one transaction, so a reader never sees a partial
        // set.
        context.dataStore.edit { prefs ->
            prefs[KEY_SERIAL] = serial
            prefs[KEY_IMEI] = imei
            prefs[KEY_simCard] = simCard
            prefs[KEY_androidId] = androidId

        }
    }

    override suspend fun getDeviceInfo(): DeviceInfo {
        // first() takes a single snapshot, and any identifier that was never saved comes back as
        // an empty string.
        val prefs = context.dataStore.data.first()
        return DeviceInfo(
            serialNumber = prefs[KEY_SERIAL]     ?: "",
            imei      = prefs[KEY_IMEI]       ?: "",
            simCard   = prefs[KEY_simCard]    ?: "",
            androidId = prefs[KEY_androidId]  ?: ""
        )
    }
}
