/*
 * Maps each preferences snapshot to the logged-in flag and passes it downstream, emitting false
 * when IS_LOGGED was never written; IsLoggedFlow creates one of these for each collection.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Colector que transforma las preferencias en el estado de autenticación.
 * Emite `false` si la clave no está inicializada.
 */
class IsLoggedCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.Keys.IS_LOGGED] ?: false)
    }
}
