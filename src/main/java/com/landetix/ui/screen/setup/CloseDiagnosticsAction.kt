/*
 * Click handler that closes diagnostics by setting the shared flag false.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class CloseDiagnosticsAction(
    private val showDiagnostics: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDiagnostics.value = false
    }
}
