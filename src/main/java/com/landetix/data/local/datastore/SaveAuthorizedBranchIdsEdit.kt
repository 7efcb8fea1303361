/*
 * Serializes a list of branch IDs to a JSON array string and writes it under the given key,
 * replacing any earlier value; an empty list is stored as "[]".
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson

/**
 * Operador invocable para guardar como JSON la lista de IDs de sucursales autorizadas.
 */
class SaveAuthorizedBranchIdsEdit(
    private val key: Preferences.Key<String>,
    private val ids: List<Int>
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        val gson = Gson()
        val json = gson.toJson(ids)
        prefs[key] = json
    }
}
