/*
 * Maps a Preferences stream to the raw IS_ENROLLED entry by collecting upstream through
 * IsEnrolledRawCollector, so values may be null.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsEnrolledRawFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(IsEnrolledRawCollector(collector))
    }
}
