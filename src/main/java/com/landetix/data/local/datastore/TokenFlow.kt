/*
 * Maps a Preferences stream to the TOKEN_KEY value by collecting upstream through TokenCollector,
 * one Any? output per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TokenFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(TokenCollector(collector))
    }
}
