/*
 * Declares the contract for user preference storage. Each value is exposed as a Flow to observe.
 * Each write or clear is a suspend function that returns once its DataStore edit has finished.
 * Also provides the app's Preferences DataStore named "user_prefs", obtained from a property
 * delegate that resolves it for a given Context.
 */
package com.landetix.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.landetix.domain.model.DeviceInfo
import kotlinx.coroutines.flow.Flow

/**
 * The delegate creates one DataStore for "user_prefs" per process, so every caller shares the
 * same store.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")

/**
 * Access to the user preferences: session, enrollment, authorized branches
 * and device info.
 */
interface UserPreferences {

    /**
     * Flow of device enrollment state.
     */
    val isEnrolled: Flow<Boolean>

    /**
     * Writes the flag that isEnrolled emits.
     */
    suspend fun setEnrolled(enrolled: Boolean)

    /**
     * Flow indicating whether the device is operational.
     */
    val isOperational: Flow<Boolean>

    /**
     * Writes the flag that isOperational emits.
     */
    suspend fun setOperational(operational: Boolean)

    /**
     * Flow of the stored authentication token.
     */
    val authToken: Flow<String?>

    /**
     * Flow of the currently active RUT.
     */
    val activeRut: Flow<String?>

    /**
     * Flow of the user name.
     */
    val userName: Flow<String?>

    // ── Session management ─────────────────────────────────────────────────

    suspend fun saveSession(rut: String, mode: String)

    /**
     * Counterpart to saveSession, which stores the RUT and the login mode together.
     */
    suspend fun clearSession()

    /**
     * Takes no timestamp argument, so the implementation chooses the value that lastSyncAt
     * later reports.
     */
    suspend fun updateLastSyncAt()

    val lastSyncAt: Flow<Long?>

    // ── Login ─────────────────────────────────────────────────────────────

    val lastLoginAt: Flow<Long?>

    val lastRut: Flow<String?>

    val loginMode: Flow<String?>

    // ── Session / auth ────────────────────────────────────────────────────

    val sessionId: Flow<String?>

    val isLogged: Flow<Boolean>

    val authProtocolVersion: Flow<Int>

    /**
     * Pairs with authProtocolVersion and stores the version as an int.
     */
    suspend fun setAuthProtocolVersion(version: Int)

    // ── Authorized branches ───────────────────────────────────────────────

    /**
     * Flow of authorized branch IDs.
     */
    val authorizedBranchIds: Flow<List<Int>>

    /**
     * Writes the branch list of the active user; the RUT-keyed variants below take the user
     * explicitly.
     */
    suspend fun saveAuthorizedBranchIds(ids: List<Int>)

    suspend fun clearAuthorizedBranchIds()

    /**
     * Flow of authorized branch IDs for a specific user.
     * @param rut The user RUT.
     */
    fun getAuthorizedBranchIds(rut: String): Flow<List<Int>>

    /**
     * Per-user counterpart of saveAuthorizedBranchIds, keyed by the given RUT.
     */
    suspend fun saveAuthorizedBranchIdsForUser(rut: String, ids: List<Int>)

    suspend fun clearAuthorizedBranchIdsForUser(rut: String)

    val isEnrolledState: Flow<Boolean>

    // ── Device info ───────────────────────────────────────────────────────

    suspend fun saveDeviceInfo(serial: String, imei: String, simCard: String, androidId: String)

    /**
     * Unlike the other getters, this returns no Flow: the DeviceInfo is read once as a snapshot.
     */
    suspend fun getDeviceInfo(): DeviceInfo
}
