/*
 * Renders a tertiary-colored Borrar ajustes text button. Clicking it runs ConfirmClearAction,
 * which hides the confirmation and launches the settings clear in the given scope. All four
 * constructor values pass straight through to that action.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearSettingsButton(
    private val scope: CoroutineScope,
    private val showConfirm: MutableState<Boolean>,
    private val viewModel: SetupViewModel,
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    fun Content() {
        // The action is built here without remember, so each recomposition creates a fresh
        // ConfirmClearAction that wraps the same four values.
        TextButton(
            onClick = ConfirmClearAction(
                scope = scope,
                showConfirm = showConfirm,
                viewModel = viewModel,
                snackbarHostState = snackbarHostState
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.tertiary,
                contentColor = MaterialTheme.colorScheme.onTertiary
            )
        ) { Text("Borrar ajustes") }
    }
}
