/*
 * Maps a Preferences stream to the LAST_RUT value by collecting upstream through LastRutCollector,
 * one Any? output per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastRutFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(LastRutCollector(collector))
    }
}
