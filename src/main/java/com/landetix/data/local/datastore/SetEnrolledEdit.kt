/*
 * Writes the enrollment flag into preferences during an edit; false is stored as a value rather
 * than by removing the key.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Operador invocable para guardar el estado de enrolamiento.
 */
class SetEnrolledEdit(private val enrolled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[UserPreferencesImpl.Keys.IS_ENROLLED] = enrolled
    }
}
