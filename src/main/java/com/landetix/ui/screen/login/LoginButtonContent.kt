/*
 * Fills the login button's row with a small spinner while a request runs, and with the button
 * label otherwise.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.LoginButtonContent(uiState: State<LoginUiState>) {
    // The state value is read during composition, so a change to isLoading recomposes this and
    // swaps the content. The spinner uses onPrimary, the scheme's colour for content drawn on
    // primary surfaces.
    if (uiState.value.isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
    } else {
        Text("Iniciar Sesión")
    }
}
