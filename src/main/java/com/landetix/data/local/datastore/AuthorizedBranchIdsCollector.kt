/*
 * Turns each preferences snapshot into the list of branch IDs authorized for one RUT and passes it
 * downstream, serving as the collector that AuthorizedBranchIdsFlow attaches to its upstream.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector

/**
 * Colector que transforma las preferencias en la lista de IDs de sucursales autorizadas
 * para un RUT.
 *
 * Normaliza el RUT a mayúsculas y sin espacios para formar la clave "auth_branches_<RUT>".
 * Emite una lista vacía si no hay RUT, no hay valor guardado o el JSON no se puede leer.
 */
class AuthorizedBranchIdsCollector(
    private val downstream: FlowCollector<List<Int>>,
    private val rut: String?
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Example: " 12345-k " becomes "12345-K", giving the key auth_branches_12345-K.
        val normalizedRut = rut?.uppercase()?.trim()
        val branchesJson = if (normalizedRut != null) {
            value[stringPreferencesKey("auth_branches_$normalizedRut")]
        } else null

        val branches = if (branchesJson != null) {
            try {
                val gson = Gson()
                val type = AuthorizedBranchIdsType().type
                // A stored JSON null literal makes fromJson return null, which the elvis turns
                // into an empty list.
                gson.fromJson<List<Int>>(branchesJson, type) ?: emptyList()
            } catch (_: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }

        // Emits once per upstream snapshot, even when the list equals the previous one.
        downstream.emit(branches)
    }
}
