/*
 * Sets the shared showDiagnostics state to true on every call; repeated calls leave it true.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class OpenDiagnosticsAction(private val showDiagnostics: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDiagnostics.value = true
    }
}
