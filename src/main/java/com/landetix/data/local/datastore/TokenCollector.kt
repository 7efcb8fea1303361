/*
 * Emits the TOKEN_KEY entry of each Preferences snapshot downstream, passing null when that key is
 * not set.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class TokenCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.TOKEN_KEY])
    }
}
