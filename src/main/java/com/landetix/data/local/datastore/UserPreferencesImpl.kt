/*
 * Reads session and sync state from a Preferences DataStore as flows that emit again whenever the
 * store changes, each substituting a default for an unset key; only the last sync time is written
 * here.
 */
package com.landetix.data.local.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Proveedor de preferencias reales de usuario con DataStore.
 */
class UserPreferencesImpl(
    private val dataStore: DataStore<Preferences>
) {

    object Keys {
        val LAST_SYNC_AT = longPreferencesKey("last_sync_at")
        val LAST_LOGIN_AT = longPreferencesKey("last_login_at")
        val SESSION_ID = stringPreferencesKey("session_id")
        val IS_OPERATIONAL = booleanPreferencesKey("is_operational")
    }

    /**
     * An unset key reads as 0L, not null.
     */
    val lastSyncAt: Flow<Long> = dataStore.data.map { it[Keys.LAST_SYNC_AT] ?: 0L }
    val lastLoginAt: Flow<Long> = dataStore.data.map { it[Keys.LAST_LOGIN_AT] ?: 0L }
    val sessionId: Flow<String?> = dataStore.data.map { it[Keys.SESSION_ID] }
    val authProtocolVersion: Flow<Int> = dataStore.data.map { it[AUTH_PROTOCOL_VERSION_KEY] ?: 0 }
    /**
     * An absent flag reads as true, so the state counts as operational until false is written.
     */
    val isOperational: Flow<Boolean> = dataStore.data.map { it[Keys.IS_OPERATIONAL] ?: true }

    suspend fun updateLastSyncAt() {
        // Writes wall-clock milliseconds in one atomic edit, after which lastSyncAt emits the new
        // value.
        dataStore.edit { it[Keys.LAST_SYNC_AT] = System.currentTimeMillis() }
    }

    companion object {
        private val AUTH_PROTOCOL_VERSION_KEY = intPreferencesKey("auth_protocol_version")
    }
}
