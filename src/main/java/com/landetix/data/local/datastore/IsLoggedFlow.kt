/*
 * Exposes the logged-in state as a Boolean flow: every collect subscribes to the upstream
 * preferences through a new IsLoggedCollector, emitting one value per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flujo del estado de autenticación, derivado de las preferencias mediante [IsLoggedCollector].
 */
class IsLoggedFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsLoggedCollector(collector))
    }
}
