/*
 * Adapts a preferences flow into a flow of authorized branch IDs: each collect subscribes to the
 * upstream with a new AuthorizedBranchIdsCollector, so one list is emitted per preferences
 * snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flujo de los IDs de sucursales autorizadas para un RUT, derivado de las preferencias
 * mediante [AuthorizedBranchIdsCollector].
 */
class AuthorizedBranchIdsFlow(
    private val upstream: Flow<Preferences>,
    private val rut: String?
) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        upstream.collect(AuthorizedBranchIdsCollector(collector, rut))
    }
}
