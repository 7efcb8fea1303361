/*
 * Renders a plain Cerrar text button whose remembered DismissDiagnosticsAction sets
 * showDiagnostics false, kept across recompositions at this call site.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DismissDiagnosticsButton(
    private val showDiagnostics: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        TextButton(remember { DismissDiagnosticsAction(showDiagnostics) }) { Text("Cerrar") }
    }
}
