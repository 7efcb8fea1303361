/*
 * Emits the LAST_RUT entry of each Preferences snapshot downstream, passing null when that key is
 * not set.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LastRutCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.Keys.LAST_RUT])
    }
}
