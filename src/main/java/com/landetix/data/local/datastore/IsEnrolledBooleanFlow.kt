/*
 * Maps a Preferences stream to an enrollment Boolean stream by collecting upstream through
 * IsEnrolledBooleanCollector, one output per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsEnrolledBooleanFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsEnrolledBooleanCollector(collector))
    }
}
