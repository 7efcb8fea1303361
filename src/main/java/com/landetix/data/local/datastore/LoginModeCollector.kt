/*
 * Emits the LOGIN_MODE entry of each Preferences snapshot downstream, passing null when that key
 * is not set.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LoginModeCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.Keys.LOGIN_MODE])
    }
}
