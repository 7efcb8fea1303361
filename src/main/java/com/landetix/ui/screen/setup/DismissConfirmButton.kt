/*
 * Renders an error-colored Cancelar button that hides the confirmation by setting the shared flag
 * false through HideConfirmAction.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DismissConfirmButton(
    private val showConfirm: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        TextButton(
            onClick = remember { HideConfirmAction(showConfirm) },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError
            )
        ) { Text("Cancelar") }
    }
}
