/*
 * Trailing eye icon for the password field. It shows which visibility action is available and
 * toggles the shared flag when tapped.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun PasswordVisibilityIcon(showPassword: MutableState<Boolean>) {
    Icon(
        imageVector = if (showPassword.value) Icons.Filled.VisibilityOff
        else Icons.Filled.Visibility,
        contentDescription = null,
        modifier = Modifier.clickable(
            onClick = remember(showPassword) { LoginTogglePasswordVisibility(showPassword) }
        ),
        tint = MaterialTheme.colorScheme.outline
    )
}
