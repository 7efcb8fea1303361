/*
 * Maps a Preferences stream to the USER_NAME_KEY value by collecting upstream through
 * UserNameCollector, one Any? output per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserNameFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(UserNameCollector(collector))
    }
}
