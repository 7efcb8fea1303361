/*
 * Forwards the IS_ENROLLED entry of each Preferences snapshot unchanged, so a missing key reaches
 * downstream as null, not false.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class IsEnrolledRawCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesImpl.Keys.IS_ENROLLED])
    }
}
