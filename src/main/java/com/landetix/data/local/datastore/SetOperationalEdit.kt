/*
 * Writes the operational flag into preferences during an edit; false is stored as a value rather
 * than by removing the key.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Operador invocable para guardar el estado operativo.
 */
class SetOperationalEdit(private val operational: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[UserPreferencesImpl.Keys.IS_OPERATIONAL] = operational
    }
}
