/*
 * Maps a Preferences stream to the LOGIN_MODE value by collecting upstream through
 * LoginModeCollector, one Any? output per snapshot.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoginModeFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(LoginModeCollector(collector))
    }
}
