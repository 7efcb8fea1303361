/*
 * Turns each Preferences snapshot into its IS_ENROLLED value, emitting false when the key is
 * absent and the lookup returns null.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class IsEnrolledBooleanCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.Keys.IS_ENROLLED] ?: false)
    }
}
