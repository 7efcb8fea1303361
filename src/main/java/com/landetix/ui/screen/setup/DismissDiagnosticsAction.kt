/*
 * Click handler that hides diagnostics by setting the shared showDiagnostics flag false.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class DismissDiagnosticsAction(
    private val showDiagnostics: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDiagnostics.value = false
    }
}
