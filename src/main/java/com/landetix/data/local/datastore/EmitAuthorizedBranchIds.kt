/*
 * Chooses the branch-ID source for a RUT and forwards all of its emissions to the given collector;
 * a null, empty or whitespace-only RUT gets a single empty list.
 */
package com.landetix.data.local.datastore

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emite las sucursales autorizadas del RUT activo, o una lista vacía si no hay RUT.
 */
class EmitAuthorizedBranchIds(
    private val userPreferences: UserPreferencesImpl
) {
    suspend operator fun invoke(collector: FlowCollector<List<Int>>, rut: String?) {
        val flow = if (!rut.isNullOrBlank()) {
            userPreferences.getAuthorizedBranchIds(rut)
        } else {
            flowOf(emptyList())
        }
        // emitAll suspends until the chosen flow completes; for the empty-list branch, that
        // happens right after one emission.
        collector.emitAll(flow)
    }
}
